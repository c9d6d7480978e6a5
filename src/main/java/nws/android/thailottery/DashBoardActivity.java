/*
 * Builds the main menu and keeps the latest draw in default SharedPreferences. On create it shows
 * a passed-in message and adds one clickable row per MenuData item. When huaylastdata is absent it
 * downloads the results JSON from Firebase Storage; otherwise it shows the stored draw. A download
 * is parsed by saveLastHuay into a '#'-separated record for HuaySetData.saveHuayData plus the
 * notifydate and present_period prefs, then showLastHuay fills tvLastDraw from huaylastdata. The
 * number check reads notifydate back to build HUAY_KEY, so it depends on saveLastHuay's
 * dash-separated layout.
 */
package nws.android.thailottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Profile;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import nws.android.thailottery.model.MenuData;
import nws.android.thailottery.model.MenuScrollItem;
import nws.android.thailottery.utils.Common;
import nws.android.thailottery.utils.HuaySetData;

/**
 * Main menu: the latest stored draw (pref huaylastdata), a 6-digit number check and the
 * MenuData entries, each opening the screen its name names.
 */
public class DashBoardActivity extends AppCompatActivity {

    /**
     * Application object, handed to HuaySetData.saveHuayData when a download is stored.
     */
    private MyApp mMyApp;
    /**
     * huaylastdata is read here to show the last draw and to decide whether to download;
     * notifydate and present_period are written here after a download.
     */
    private SharedPreferences DefaulSharedPrefs;
    private TextView tvLastDraw;
    private EditText etNumberCheck;

    // Same bucket and file as HuayCheckResultActivity's latest results
    private final String StorageBuckets = "gs://lottery-storage.example";
    /**
     * Path of the results JSON inside the bucket; only its first array element is used.
     */
    private final String mWebdata = "lottery_app/jsons/huay.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        mMyApp = (MyApp) getApplication();
        DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A push message comes first, else the remote-config news message.
        String mMessage = getIntent().getStringExtra("message");
        // When neither extra is present the text is set to null and the banner shows nothing.
        if (mMessage == null) mMessage = getIntent().getStringExtra("news_msg");
        TextView tvNewsMsg = (TextView) findViewById(R.id.tvNewsMsg);
        tvNewsMsg.setText(mMessage);

        tvLastDraw = (TextView) findViewById(R.id.tvLastDraw);
        etNumberCheck = (EditText) findViewById(R.id.etNumberCheck);

        Button btCheckNumber = (Button) findViewById(R.id.btCheckNumber);
        btCheckNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNumber();
            }
        });

        LinearLayout llMenu = (LinearLayout) findViewById(R.id.llMenu);
        // One row per menu item, in MenuData order; item is final so each click handler keeps its
        // own entry.
        for (final MenuScrollItem item : MenuData.get().getData(this)) {
            View row = getLayoutInflater().inflate(R.layout.item_menu, llMenu, false);
            ((ImageView) row.findViewById(R.id.ivMenuIcon)).setImageResource(item.getIcon());
            ((TextView) row.findViewById(R.id.tvMenuName)).setText(item.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(item);
                }
            });
            llMenu.addView(row);
        }

        // Only a run with no stored draw downloads at start; later runs show the stored record
        // without the network, and the REFRESH entry forces a new download.
        if (DefaulSharedPrefs.getString("huaylastdata", null) == null)
            loadLastHuay();
        else
            showLastHuay();
    }

    private void checkNumber() {
        String mNumber = etNumberCheck.getText().toString();
        // Only the length is checked here: "12345" shows a toast and nothing starts.
        if (mNumber.length() < 6) {
            Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_loadhuay_num), false);
            return;
        }

        // HUAY_KEY is made from the stored draw date, as PreloadActivity makes it.
        String[] notifyDate = DefaulSharedPrefs.getString("notifydate", "วันที่ เดือน ปี-xxxxxx-xx-xxx xxx xxx xxx").split("-");
        // notifydate is stored by saveLastHuay as date-aw1-awl2-slots, so piece 0 is the draw
        // date, with spaces stripped before MakeHuayOrder. If that call throws, HUAY_KEY is sent
        // as an empty string.
        String refhuay_index = "";
        try {
            refhuay_index = new Utils().MakeHuayOrder(notifyDate[0].replace(" ", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, HuayCheckResultActivity.class);
        intent.putExtra("NUMBER_CHECK", mNumber);
        intent.putExtra("HUAY_KEY", refhuay_index);
        // Without a current Facebook profile, FB_ID and FB_NAME are sent as empty strings rather
        // than left out.
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            intent.putExtra("FB_ID", "");
            intent.putExtra("FB_NAME", "");
        } else {
            intent.putExtra("FB_ID", profile.getId());
            intent.putExtra("FB_NAME", profile.getName());
        }
        startActivity(intent);
    }

    private void openMenu(MenuScrollItem item) {
        // The selection is recorded in the MenuData singleton for every item, including entries
        // that open no screen.
        MenuData.get().setSelect(item.getId());
        MenuData.get().setSelectName(item.getName());

        Intent intent = null;
        switch (item.getId()) {
            case 1:     // AUTOCHK
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("load_autocheck", "true");
                break;
            case 2:     // REFRESH
                // Downloads again and updates tvLastDraw in place; intent stays null so no screen
                // starts.
                loadLastHuay();
                break;
            case 3:     // PAPERLIST
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("from_activity", "DashBoardActivity");
                intent.putExtra("load_id", "");
                intent.putExtra("load_data", "PAPERLIST");
                break;
            case 4:     // HISTORY
                intent = new Intent(this, HuayHistoryResultActivity.class);
                break;
            case 6:     // NEWS
                String mNewsId = getIntent().getStringExtra("news_id");
                // A missing, "none" or empty news_id shows a toast and leaves intent null.
                if (mNewsId == null || mNewsId.equals("none") || mNewsId.isEmpty()) {
                    Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_dash_nonews), false);
                    break;
                }
                // "inact" opens the in-app news view; any other value, or none, opens the web
                // view. Both get the same three extras.
                if ("inact".equals(getIntent().getStringExtra("news_open_with")))
                    intent = new Intent(this, ViewNewsActivity.class);
                else
                    intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("from_activity", "DashBoardActivity");
                intent.putExtra("load_id", mNewsId);
                intent.putExtra("load_data", "NEWS");
                break;
            case 7:     // UTILITY_JacpCalc
                intent = new Intent(this, JackpotCalculateActivity.class);
                break;
            default:    // STAT, UTILITY_Note: no screen in this app
                Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_dash_notavailable), false);
                break;
        }
        // intent stays null for REFRESH, a missing news id and the unavailable entries.
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Downloads the latest results JSON and stores it as HuayCheckResultActivity does.
     */
    private void loadLastHuay() {
        // getBytes fails for files over 1048576 bytes (1 MiB), which ends in the failure listener;
        // both listeners run on the main thread, so they may update views.
        FirebaseStorage.getInstance(StorageBuckets).getReference().child(mWebdata).getBytes(1048576)
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            // A parse or save error lands in the catch and shows the same toast as
                            // a network failure.
                            saveLastHuay(new String(bytes, "UTF-8"));
                            showLastHuay();
                        } catch (Exception e) {
                            Common.showToast(DashBoardActivity.this, DashBoardActivity.this, Gravity.BOTTOM,
                                    getString(R.string.msg_loaddata_error), false);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Common.showToast(DashBoardActivity.this, DashBoardActivity.this, Gravity.BOTTOM,
                                getString(R.string.msg_loaddata_error), false);
                    }
                });
    }

    private void saveLastHuay(String huayJsonData) throws Exception {
        // Only the first element of the top-level array is read; a body that is not a JSON array
        // throws back to loadLastHuay.
        JSONObject o = new JSONArray(huayJsonData).getJSONObject(0);

        String tHuayData = o.optString("period", "none");
        String tHuayKey = o.optString("key", "x");
        String tDateTime = o.optString("date", "x");
        // A missing value becomes a placeholder sized to its slot, e.g. no aw1 gives "xxxxxx";
        // keyAwlSlot33 and keyAwlSlot34 take awl31 and awl32.
        String keyAw1 = field(o, "aw1", "xxxxxx");
        String keyAwlSlot31 = field(o, "awf31", "xxx");
        String keyAwlSlot32 = field(o, "awf32", "xxx");
        String keyAwlSlot33 = field(o, "awl31", "xxx");
        String keyAwlSlot34 = field(o, "awl32", "xxx");
        String keyAwlSlot2 = field(o, "awl2", "xx");

        // Same '#'-separated record as HuayCheckResultActivity.showHuayPeriod
        String mStringHuaySave = tHuayData + "#" + tHuayKey + "#" + tDateTime + "#" + keyAw1 + "#" + keyAwlSlot31 + "#" + keyAwlSlot32
                + "#" + keyAwlSlot33 + "#" + keyAwlSlot34 + "#" + keyAwlSlot2 + "#" + field(o, "aw11", "xxxxxx xxxxxx")
                + "#" + HuaySetData.Concat_Huay(this, o.optString("aw2", "x"), 5).replace("\n", "")
                + "#" + HuaySetData.Concat_Huay(this, o.optString("aw3", "x"), 10).replace("\n", "")
                + "#" + HuaySetData.Concat_Huay(this, o.optString("aw4", "x"), 50).replace("\n", "")
                + "#" + HuaySetData.Concat_Huay(this, o.optString("aw5", "x"), 100).replace("\n", "");

        // The record has 14 '#' pieces: period, key, date, aw1, awf31, awf32, awl31, awl32, awl2,
        // aw11, then aw2 to aw5 joined by Concat_Huay with newlines removed.
        HuaySetData.saveHuayData(mMyApp, tHuayData, tHuayKey, tDateTime, mStringHuaySave);

        // notifydate is date, aw1 and awl2 joined by '-', then the four slot values joined by
        // spaces; checkNumber splits it on '-' and uses the date. commit writes before the method
        // returns.
        DefaulSharedPrefs.edit().putString("notifydate", tDateTime + "-" + keyAw1 + "-" + keyAwlSlot2 + "-"
                + keyAwlSlot31 + " " + keyAwlSlot32 + " " + keyAwlSlot33 + " " + keyAwlSlot34).commit();
        DefaulSharedPrefs.edit().putString("present_period", tHuayData).commit();
    }

    private String field(JSONObject o, String key, String placeholder) {
        // optString gives "x" for a missing key, and a stored value of exactly "x" is treated the
        // same, both returning the placeholder.
        String value = o.optString(key, "x");
        return value.equals("x") ? placeholder : value;
    }

    private void showLastHuay() {
        // With no stored record the empty default splits to one piece, so the method returns
        // without touching tvLastDraw; any record under nine pieces does the same.
        String[] huay_data = DefaulSharedPrefs.getString("huaylastdata", "").split("#");
        if (huay_data.length < 9) return;
        // Pieces 2 to 8 are the date, aw1, the four slot values and awl2, passed in that order to
        // the str_dash_lastdraw format.
        tvLastDraw.setText(getString(R.string.str_dash_lastdraw, huay_data[2], huay_data[3],
                huay_data[4], huay_data[5], huay_data[6], huay_data[7], huay_data[8]));
    }
}
