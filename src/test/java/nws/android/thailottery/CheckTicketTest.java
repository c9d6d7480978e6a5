/*
 * Robolectric tests of ticket checking. A typed number or a scanned ticket reaches the result
 * screen, which finds the draw, reads or downloads its results, shows the prize and records the
 * check in a history file. The back key there re-scans through either scanner and checks the new
 * text. Lower tests call HuayCheck and HuaySetData directly against a draw stored in the DRAW
 * layout. Every test starts with a list of known draws in preferences and clears the storage root
 * property afterwards.
 */
package nws.android.thailottery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import nws.android.thailottery.utils.Common;
import nws.android.thailottery.utils.HuayCheck;
import nws.android.thailottery.utils.HuaySetData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking a typed number, a scanned ticket, and re-scanning from the result screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckTicketTest {

    /** A stored draw as HuaySetData keeps it: period#key#date#aw1#awf31#awf32#awl31#awl32#awl2#aw11#aw2#aw3#aw4#aw5. */
    static final String DRAW = "69-24#20261216#16 ธันวาคม 2569#111111#222#333#444#555#66#111110 111112"
            + "#200000 xxxxxx#300000#400000#500000";

    /**
     * A temporary folder serves as the storage root when a test needs its own copied result files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void grant() {
        app = TestSupport.grantPermissions();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The known draws, one per line, each as year, draw and key joined by dashes. The scan
        // tests look up a scanned draw in this list.
        prefs.edit().putString("huayperiodload", "69-24-20261216\n70-01-20270102\n").commit();
    }

    @After
    public void clear() {
        // Only the download test sets storage.root; clearing it keeps later tests on the default
        // storage.
        System.clearProperty("storage.root");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JSONArray history() throws Exception {
        File f = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_historycheck.json");
        // The history is read from the app's storage folder, and a missing file counts as no
        // checks.
        return f.exists() ? new JSONObject(Common.readTextFile(null, f.getPath())).getJSONArray("historycheck") : new JSONArray();
    }

    private HuayCheckResultActivity scanned(String... qrc) throws InterruptedException {
        // QRC_CHECK carries a scanned ticket as year, draw, series and number. The empty HUAY_KEY
        // leaves the screen to find the draw from the list.
        Intent intent = new Intent(app, HuayCheckResultActivity.class).putExtra("QRC_CHECK", qrc).putExtra("HUAY_KEY", "");
        HuayCheckResultActivity a = Robolectric.buildActivity(HuayCheckResultActivity.class, intent).setup().get();
        TestSupport.settle(300);
        return a;
    }

    @Test
    public void typedNumberShowsPrizeWordsAndIsRecorded() throws Exception {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestSupport.settle(200);
        ((EditText) dash.findViewById(R.id.etNumberCheck)).setText("079903");
        dash.findViewById(R.id.btCheckNumber).performClick();
        // nextStarted gives the intent the dashboard started, and the result screen is built from
        // it.
        Intent intent = TestSupport.nextStarted(dash);

        HuayCheckResultActivity a = Robolectric.buildActivity(HuayCheckResultActivity.class, intent).setup().get();
        // 079903 is the first prize of the draw the screen loads, as the notification line in the
        // download test also shows.
        assertTrue(text(a, R.id.tvDl_Message), text(a, R.id.tvDl_Message).contains("ท่านถูก รางวัลที่    1"));
        assertEquals("16 December 2026", text(a, R.id.tvDate_EN));
        assertEquals("7", text(a, R.id.tv02));
        assertEquals("SEVEN", text(a, R.id.tv02E));
        // The number is spelled out digit by digit in Thai words.
        assertEquals("ศูนย์เจ็ดเก้าเก้าศูนย์สาม", text(a, R.id.tvThaiWord));
        assertEquals(View.VISIBLE, a.findViewById(R.id.manageBusiness_button).getVisibility());

        // The same intent with a losing number hides the business button.
        a = Robolectric.buildActivity(HuayCheckResultActivity.class, new Intent(intent).putExtra("NUMBER_CHECK", "123450")).setup().get();
        assertTrue(text(a, R.id.tvDl_Message).contains("ท่านไม่ถูกรางวัล"));
        assertEquals(View.GONE, a.findViewById(R.id.manageBusiness_button).getVisibility());

        // A five-digit number is refused with a toast and is not recorded.
        Robolectric.buildActivity(HuayCheckResultActivity.class, new Intent(intent).putExtra("NUMBER_CHECK", "12345")).setup();
        assertEquals(app.getString(R.string.msg_loadhuay_num), ShadowToast.getTextOfLatestToast());

        // Only the two valid checks were recorded, the newest first.
        JSONArray h = history();
        assertEquals(2, h.length());
        assertEquals("123450", h.getJSONObject(0).getString("hc_no"));
        assertEquals("ท่านไม่ถูกรางวัล ใดๆ เลย", h.getJSONObject(0).getString("hc_result"));
        assertEquals("20261216", h.getJSONObject(1).getString("hc_id"));
    }

    @Test
    public void scannedTicketOfListedDrawDownloadsAndChecks() throws Exception {
        // Storage with the draw, its charity series list and only the charity ticket image
        Path src = Paths.get("stubs/storage/lottery-storage.example/lottery_app/lottery_result/2026");
        Path dst = tmp.getRoot().toPath().resolve("lottery-storage.example/lottery_app/lottery_result/2026");
        // Only the draw file, its charity series list and the charity ticket image are copied.
        Files.createDirectories(dst);
        for (String f : new String[]{"huay_20261216.json", "20261216_charity.txt", "20261216_charity.jpg"})
            Files.copy(src.resolve(f), dst.resolve(f));
        // Pointing storage.root at the copy makes the screen load its draw from these files.
        System.setProperty("storage.root", tmp.getRoot().getPath());
        File image = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "bg_lottery_period.jpg");

        // Scanned as year 69, draw 24, series 11, number 658968.
        HuayCheckResultActivity a = scanned("69", "24", "11", "658968");
        assertTrue(text(a, R.id.tvDl_Message).contains("ท่านถูก รางวัลที่  2"));
        assertEquals("24", text(a, R.id.tvPeriods));
        assertEquals("11", text(a, R.id.tvSeries));
        // Loading a draw stores it as the present period, keeps its data in the same # layout as
        // DRAW, and writes a notification line of date, first prize, last two and the three-digit
        // prizes.
        assertEquals("69-24", prefs.getString("present_period", null));
        assertTrue(prefs.getString("huaylastdata", "").startsWith("69-24#20261216#16 ธันวาคม 2569#079903#449#209#768#564#67#"));
        assertEquals("16 ธันวาคม 2569-079903-67-449 209 768 564", prefs.getString("notifydate", null));
        assertTrue("charity series 11 loads the charity ticket image", image.exists());

        image.delete();
        scanned("69", "24", "05", "658968");
        assertFalse("series 05 is no charity series: its image is missing, bg_lottery stays", image.exists());
    }

    @Test
    public void periodLookupFindsDrawKeyOrAwaitsResult() throws Exception {
        // listed draw without a result file: awaiting screen dated from the listed key
        HuayCheckResultActivity a = scanned("70", "01", "05", "079903");
        assertTrue(text(a, R.id.tvDl_Message).startsWith("งวดที่รอประกาศผลรางวัล"));
        // The awaiting date comes from key 20270102 in the list of known draws.
        assertEquals("2 มกราคม 2570", text(a, R.id.tvDate_TH));

        // unlisted draw: the latest results file is for another draw, so it is not checked against it
        a = scanned("71", "05", "05", "079903");
        assertTrue(text(a, R.id.tvDl_Message).startsWith("ไม่พบข้อมูลหวยงวดนี้"));
        // An unlisted draw leaves no entry in the history.
        assertEquals(0, history().length());

        // listed draw: its key names the results file
        a = scanned("69", "24", "05", "079903");
        assertTrue(text(a, R.id.tvDl_Message).contains("ท่านถูก รางวัลที่    1"));
        // The key of the checked draw is kept as the last one loaded.
        assertEquals("20261216", prefs.getString("huaylastload", null));
    }

    @Test
    public void backRescansAndChecksTheScannedText() throws Exception {
        HuayCheckResultActivity a = scanned("69", "24", "05", "123450");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // full-screen scanner -> result_QRCODE
        prefs.edit().putBoolean("scanqrcode_fullscreen", true).commit();
        // onKeyDown returns true because back starts a scanner instead of closing the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HuayScanActivity.class.getName(), started.intent.getComponent().getClassName());
        HuayScanActivity scan = Robolectric.buildActivity(HuayScanActivity.class, started.intent).setup().get();
        // The scanner text gives year, draw, series and number separated by dashes.
        scan.handleResult(new Result("69-24-11-079903", null, null, BarcodeFormat.DATA_MATRIX));
        // Robolectric does not pass a result between activities, so the scanner's result code and
        // intent are handed back explicitly.
        shadowOf(a).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        TestSupport.settle(100);
        assertTrue(text(a, R.id.tvDl_Message).contains("ท่านถูก รางวัลที่    1"));
        assertEquals("11", text(a, R.id.tvSeries));

        // capture scanner (IntentIntegrator) -> a 16-digit barcode goes to the barcode screen
        // (sound off: the library's beep needs java.io opened to Robolectric)
        prefs.edit().putBoolean("scanqrcode_fullscreen", false).commit();
        app.getSharedPreferences("qrcodescan_settings", 0).edit().putBoolean("g_qrcode_sound", false).commit();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanQRCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        ScanQRCodeActivity capture = Robolectric.buildActivity(ScanQRCodeActivity.class, started.intent).setup().get();
        // The capture view's callback is read by reflection and fed a barcode directly, since no
        // camera runs.
        BarcodeCallback callback = ReflectionHelpers.getField(
                ((DecoratedBarcodeView) capture.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result("2624050123456789", null, null, BarcodeFormat.ITF), null));
        TestSupport.settle(100);
        shadowOf(a).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestSupport.settle(100);
        assertEquals("2624050123456789", text(a, R.id.tvBarcode));
        assertEquals("Barcode :  2624050123456789", text(a, R.id.tvDl_Message));
        // The barcode screen shows the barcode text and reads series 05 from it.
        assertEquals("05", text(a, R.id.tvSeries));

        // a cancelled capture scan: message, screen kept
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.msg_data_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescanWithoutKeyExtraChecksTheLatestFile() throws Exception {
        // Built with no extras, so the screen knows no draw key.
        HuayCheckResultActivity a = Robolectric.buildActivity(HuayCheckResultActivity.class).setup().get();
        prefs.edit().putBoolean("scanqrcode_fullscreen", true).commit();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result_QRCODE", "71-05-05-079903"));
        TestSupport.settle(300);
        // The rescan falls back to the latest stored file, which is for another draw, so it
        // reports the draw as not found.
        assertTrue(text(a, R.id.tvDl_Message).startsWith("ไม่พบข้อมูลหวยงวดนี้"));
    }

    private static java.util.Set<Thread> poolThreads() {
        java.util.Set<Thread> pool = new java.util.HashSet<>();
        // Executor threads get names starting with pool- by default, so threads present only after
        // setup belong to the screen's loader.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("pool-")) pool.add(t);
        return pool;
    }

    @Test
    public void bannerLoaderEndsWithTheScreen() throws Exception {
        HuaySetData.saveHuayData((MyApp) app, "69-24", "20261216", "16 ธันวาคม 2569", DRAW);
        java.util.Set<Thread> before = poolThreads();
        ActivityController<HuayCheckResultActivity> c = Robolectric.buildActivity(HuayCheckResultActivity.class,
                new Intent(app, HuayCheckResultActivity.class).putExtra("NUMBER_CHECK", "123456").putExtra("HUAY_KEY", "")).setup();
        java.util.Set<Thread> loader = poolThreads();
        loader.removeAll(before);
        assertFalse(loader.isEmpty());
        // Destroying the screen must end each loader thread; each gets a second to finish.
        c.pause().stop().destroy();
        for (Thread t : loader) t.join(1000);
        for (Thread t : loader) assertFalse(t.isAlive());
    }

    private String[] check(String number) throws Exception {
        // As the asserts read it, the result holds whether the number won in [0], the message
        // lines in [1], the draw date in [2] and nine comma-joined flags in [3].
        return new HuayCheck(app, number, "  ", "  ").chkHuay_NUMBER();
    }

    @Test
    public void prizeRulesOfHuayCheck() throws Exception {
        HuaySetData.saveHuayData((MyApp) app, "69-24", "20261216", "16 ธันวาคม 2569", DRAW);
        // number -> the flag it sets: 0 first, 1 neighbour, 2 last-2, 3 front-3, 4 last-3, 5-8 2nd-5th prize
        String[][] cases = {{"111111", "0"}, {"111110", "1"}, {"111112", "1"}, {"000066", "2"}, {"222000", "3"},
                {"333000", "3"}, {"000444", "4"}, {"000555", "4"}, {"200000", "5"}, {"300000", "6"},
                {"400000", "7"}, {"500000", "8"}};
        // Each winning number must set only its own flag and give a single message line.
        for (String[] c : cases) {
            String[] r = check(c[0]);
            String[] flags = "false,false,false,false,false,false,false,false,false".split(",");
            flags[Integer.parseInt(c[1])] = "true";
            assertEquals(c[0], "true", r[0]);
            assertEquals(c[0], String.join(",", flags), r[3]);
            assertEquals(1, r[1].split("\n").length);
        }
        // 222466 matches front three 222 and last two 66, so it sets both flags and gives one line
        // for each.
        String[] both = check("222466");
        assertEquals("false,false,true,true,false,false,false,false,false", both[3]);
        assertEquals("***   ท่านถูก รางวัลเลขหน้า 3 ตัว\n    **ท่านถูก รางวัลเลขท้าย 2 ตัว\n", both[1]);
        String[] none = check("123456");
        assertEquals("false", none[0]);
        assertEquals("ท่านไม่ถูกรางวัล ใดๆ เลย\n", none[1]);
        assertEquals("16 ธันวาคม 2569", none[2]);

        // a list equal to 000000 holds no numbers and is skipped
        HuaySetData.saveHuayData((MyApp) app, "69-24", "20261216", "16 ธันวาคม 2569",
                "69-24#20261216#16 ธันวาคม 2569#111111#222#333#444#555#66#000000#000000#000000#000000#000000");
        // So 000000 itself wins nothing, and neither does a number that matches no prize.
        assertEquals("false", check("000000")[0]);
        assertEquals("false", check("123456")[0]);
    }

    @Test
    public void concatHuayPadsToTheListLength() {
        // Concat_Huay pads a space-separated list with xxxxxx entries up to the count, and leaves
        // a full list unchanged.
        assertEquals("123456 654321 xxxxxx xxxxxx xxxxxx", HuaySetData.Concat_Huay(app, "123456 654321", 5));
        assertEquals("111111 222222 333333 444444 555555", HuaySetData.Concat_Huay(app, "111111 222222 333333 444444 555555", 5));
        // A lone x, like null below, is taken as no numbers, giving only padding.
        assertEquals("xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx", HuaySetData.Concat_Huay(app, "x", 5));
        assertEquals(10, HuaySetData.Concat_Huay(app, null, 10).split(" ").length);
        assertEquals(100, HuaySetData.Concat_Huay(app, "x", 100).split(" ").length);
        // With a count of 3 the result is an empty string.
        assertEquals("", HuaySetData.Concat_Huay(app, "x", 3));
    }
}
