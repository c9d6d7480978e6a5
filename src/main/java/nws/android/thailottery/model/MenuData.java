/*
 * Supplies the eight fixed entries of the scroll menu. It also keeps two kinds of state in a
 * private SharedPreferences file: which entry is selected, and a rated flag for each number. Every
 * get() builds a new instance over the same file, so the state lives in the preferences and not in
 * the object.
 */
package nws.android.thailottery.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

import nws.android.thailottery.MyApp;
import nws.android.thailottery.R;

public class MenuData {
    private final static String STORAGE = "menuscroll";
    private SharedPreferences storage;

    public static MenuData get() {
        return new MenuData();
    }

    private MenuData() {
        this.storage = MyApp.getInstance().getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public List<MenuScrollItem> getData(Context ctx) {
        // Arrays.asList gives a fixed-size list, so set works but add or remove throws
        // UnsupportedOperationException. Ids run 1 to 8 in display order.
        return Arrays.asList(
                new MenuScrollItem(1, ctx.getString(R.string.mn_AUTOCHK), R.drawable.ic_event_available_black_48dp),
                new MenuScrollItem(2, ctx.getString(R.string.mn_REFRESH), R.drawable.ic_insert_invitation_black_48dp),
                new MenuScrollItem(3, ctx.getString(R.string.mn_PAPERLIST), R.drawable.ic_receipt_black_48dp),
                new MenuScrollItem(4, ctx.getString(R.string.mn_HISTORY), R.drawable.ic_history_black_48dp),
                new MenuScrollItem(5, ctx.getString(R.string.mn_STAT), R.drawable.ic_insert_chart_black_48dp),
                new MenuScrollItem(6, ctx.getString(R.string.mn_NEWS), R.drawable.ic_rss_feed_black_48dp),
                new MenuScrollItem(7, ctx.getString(R.string.mn_UTILITY_JacpCalc), R.drawable.ic_local_atm_black_48dp),
                new MenuScrollItem(8, ctx.getString(R.string.mn_UTILITY_Note), R.drawable.ic_description_black_48dp)

        );
    }
    public String getSelectName(Context ctx) {
        return this.storage.getString("menuSelectName", ctx.getString(R.string.mn_NEWS));
    }
    public int getSelect() {
        // The default 5 is the zero-based position of the NEWS entry in getData, which agrees with
        // getSelectName's default, although that entry's id is 6.
        return this.storage.getInt("menuSelect", 5);
    }
    public void setSelectName(String nValue) {
        // commit writes synchronously and blocks until the value is saved, while setRated below
        // uses apply, which saves in the background.
        this.storage.edit().putString("menuSelectName", nValue).commit();
    }
    public void setSelect(int nValue) {
        this.storage.edit().putInt("menuSelect", nValue).commit();
    }
    public boolean isRated(int nValue) {
        return this.storage.getBoolean(String.valueOf(nValue), false);
    }
    public void setRated(int nValue, boolean nSet) {
        this.storage.edit().putBoolean(String.valueOf(nValue), nSet).apply();
    }
}
