/*
 * Robolectric tests for the dashboard, opened with the same extras PreloadActivity passes. The
 * @Before method builds a fresh activity for each test. One test checks the latest draw text and
 * the six-digit number check; the other clicks all eight menu entries and checks the started
 * intent and the MenuData selection for each.
 */
package nws.android.thailottery;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nws.android.thailottery.model.MenuData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu as PreloadActivity opens it: latest draw, number check, menu entries. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    /**
     * The Application returned by grantPermissions; used for the default SharedPreferences and for
     * MenuData.getSelectName.
     */
    private Application app;
    private DashBoardActivity dash;

    /**
     * news_id 00001 comes back later as the load_id extra when the news entry (index 5) is
     * clicked.
     */
    @Before
    public void open() throws Exception {
        app = TestSupport.grantPermissions();
        Intent intent = new Intent(app, DashBoardActivity.class);   // as PreloadActivity.handlePeriodResponse
        intent.putExtra("version_code", "1");
        intent.putExtra("news_id", "00001");
        intent.putExtra("news_msg", "hello");
        intent.putExtra("news_open_with", "inact");
        dash = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        TestSupport.settle(300);
    }

    private TextView view(int id) {
        return (TextView) dash.findViewById(id);
    }

    @Test
    public void showsLatestDrawAndChecksSixDigitNumbers() throws Exception {
        String draw = view(R.id.tvLastDraw).getText().toString();
        assertTrue(draw, draw.contains("16 ธันวาคม 2569") && draw.contains("079903"));

        ((EditText) view(R.id.etNumberCheck)).setText("12345");
        // A five-digit number is refused: the toast is shown and no activity is started.
        view(R.id.btCheckNumber).performClick();
        TestSupport.settle(100);
        assertEquals(dash.getString(R.string.msg_loadhuay_num), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dash).getNextStartedActivity());

        ((EditText) view(R.id.etNumberCheck)).setText("079903");
        // A six-digit number opens HuayCheckResultActivity with the number and the draw key; FB_ID
        // and FB_NAME are empty strings.
        view(R.id.btCheckNumber).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(HuayCheckResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("079903", next.getStringExtra("NUMBER_CHECK"));
        assertEquals("20261216", next.getStringExtra("HUAY_KEY"));
        assertEquals("", next.getStringExtra("FB_ID"));
        assertEquals("", next.getStringExtra("FB_NAME"));
    }

    @Test
    public void eachMenuEntryOpensItsScreenAndIsRemembered() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Set to "old" first, so the prefix check at index 1 proves the refresh entry rewrote it.
        prefs.edit().putString("huaylastdata", "old").commit();
        LinearLayout menu = (LinearLayout) dash.findViewById(R.id.llMenu);
        assertEquals(8, menu.getChildCount());
        // id -> screen (null: no screen in the app; REFRESH reloads the draw)
        Class<?>[] screens = {MainActivity.class, null, WebviewActivity.class, HuayHistoryResultActivity.class,
                null, ViewNewsActivity.class, JackpotCalculateActivity.class, null};
        for (int i = 0; i < 8; i++) {
            menu.getChildAt(i).performClick();
            TestSupport.settle(100);
            // getNextStartedActivity consumes the intent, so each iteration sees only what its own
            // click started.
            Intent next = shadowOf(dash).getNextStartedActivity();
            String name = ((TextView) menu.getChildAt(i).findViewById(R.id.tvMenuName)).getText().toString();
            assertEquals(name, screens[i] == null ? null : screens[i].getName(), next == null ? null : next.getComponent().getClassName());
            // The selection is 1-based: child i is stored as i+1, and its name matches the entry's
            // label.
            assertEquals(i + 1, MenuData.get().getSelect());
            assertEquals(name, MenuData.get().getSelectName(app));
            if (i == 0) assertEquals("true", next.getStringExtra("load_autocheck"));
            if (i == 1) assertTrue(prefs.getString("huaylastdata", "").startsWith("69-24#20261216#"));
            if (i == 2) assertEquals("PAPERLIST", next.getStringExtra("load_data"));
            if (i == 5) assertEquals("00001", next.getStringExtra("load_id"));
        }
    }
}
