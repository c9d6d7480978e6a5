/*
 * Robolectric tests for the check history screen and MainActivity's auto-check list, both backed
 * by JSON files under MyApp.extStorageDirectory + MyApp.G_FilePaht. HuaySave.saveJSON appends to
 * huay_historycheck.json, which HuayHistoryResultActivity lists and CheckTicketTest.history reads
 * back. The image test points the storage.root property at a temporary folder of fake draw files.
 * clear removes that property after every test.
 */
package nws.android.thailottery;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;

import nws.android.thailottery.utils.Common;
import nws.android.thailottery.utils.HuaySave;
import nws.android.thailottery.utils.HuaySetData;

import static org.junit.Assert.assertEquals;

/** The check history list; the auto-check list of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAutoCheckTest {

    /**
     * Holds the fake lottery_result tree for the image test; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void grant() {
        app = TestSupport.grantPermissions();
    }

    /**
     * Runs even when a test fails, so a storage.root that was redirected does not leak into later
     * tests.
     */
    @After
    public void clear() {
        System.clearProperty("storage.root");
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * scroll or settle first.
     */
    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsChecksNewestFirst() throws Exception {
        // With no saved checks the list is empty.
        HuayHistoryResultActivity a = Robolectric.buildActivity(HuayHistoryResultActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvHistory)).getAdapter().getItemCount());

        ((MyApp) app).setHUAY_Key("20261216");
        HuaySave.saveJSON((MyApp) app, "079903", "16 ธันวาคม 2569", "24", "11", "*    ท่านถูก รางวัลที่    1\n");
        HuaySave.saveJSON((MyApp) app, "123450", "16 ธันวาคม 2569", "  ", "  ", "ท่านไม่ถูกรางวัล ใดๆ เลย\n");

        // A new activity is built because the first one was created before the two saves.
        a = Robolectric.buildActivity(HuayHistoryResultActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvHistory);
        TestSupport.settle(100);
        assertEquals(2, rv.getAdapter().getItemCount());
        // 123450 was saved last, so it is row 0; its date is shown in English, and tv06E reads
        // ZERO.
        assertEquals("ท่านไม่ถูกรางวัล ใดๆ เลย", rowText(rv, 0, R.id.tvResult));
        assertEquals("16 December 2026", rowText(rv, 0, R.id.tvDate_EN));
        assertEquals("ZERO", rowText(rv, 0, R.id.tv06E));
    }

    @Test
    public void savingACheckKeepsTheEntriesAfterABadOne() throws Exception {
        // %s is filled with the ticket number, so each good entry differs only in hc_no.
        String good = "{\"id\":1,\"hc_id\":\"20261216\",\"hc_no\":\"%s\",\"hc_date\":\"d\",\"hc_periods\":\"24\","
                + "\"hc_series\":\"11\",\"hc_result\":\"r\",\"hc_checktime\":\"t\"}";
        try (FileWriter w = new FileWriter(new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_historycheck.json"))) {
            // The middle entry has only id and hc_no and lacks the other fields.
            w.write("{\"historycheck\":[" + String.format(good, "111111") + ",{\"id\":2,\"hc_no\":\"222222\"},"
                    + String.format(good, "333333") + "]}");
        }
        ((MyApp) app).setHUAY_Key("20261216");
        HuaySave.saveJSON((MyApp) app, "444444", "d", "24", "11", "r");
        JSONArray saved = CheckTicketTest.history();
        // Three entries remain with 333333 at index 2, so the entry after the malformed one
        // survives the rewrite.
        assertEquals(3, saved.length());
        assertEquals("333333", saved.getJSONObject(2).getString("hc_no"));
    }

    /** 268 for a downloaded ticket image (cropped to the view), 134 for the default drawable. */
    private static int imageWidth(View row) {
        return ((ImageView) row.findViewById(R.id.ivLottery)).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void historyImagesFollowEachRowsDrawAndTicket() throws Exception {
        // The charity text file holds the series 11 for the later draw; each draw has its own jpg.
        File year = new File(tmp.getRoot(), "app-storage.example/lottery_app/lottery_result/2026");
        year.mkdirs();
        Files.write(new File(year, "20261216_charity.txt").toPath(), "11".getBytes());
        for (String name : new String[]{"20261216_charity.jpg", "20261216.jpg", "20261201.jpg"})
            try (FileOutputStream out = new FileOutputStream(new File(year, name))) {
                // Written as PNG under a .jpg name; the file only has to decode as an image.
                Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        System.setProperty("storage.root", tmp.getRoot().getPath());
        ((MyApp) app).setHUAY_Key("20261201");
        // The earlier draw gets one ticket, the later draw four. Listed newest first, row 0 is
        // 123450, with blank periods and series, rows 1 to 3 are 222220 to 222222, and row 4 is
        // 111111.
        HuaySave.saveJSON((MyApp) app, "111111", "1 ธันวาคม 2569", "23", "11", "r");
        ((MyApp) app).setHUAY_Key("20261216");
        for (int i = 0; i < 3; i++) HuaySave.saveJSON((MyApp) app, "22222" + i, "16 ธันวาคม 2569", "24", "11", "r");
        HuaySave.saveJSON((MyApp) app, "123450", "16 ธันวาคม 2569", "  ", "  ", "r");

        RecyclerView rv = Robolectric.buildActivity(HuayHistoryResultActivity.class).setup().get().findViewById(R.id.rvHistory);
        for (int position : new int[]{1, 4}) {   // 20261201 after a 20261216 row: its own list, so 20261201.jpg
            rv.scrollToPosition(position);
            TestSupport.settle(500);
        }
        // Row 4 shows a downloaded image cropped to the view, so its width is 268 rather than the
        // default 134.
        assertEquals(268, imageWidth(rv.findViewHolderForAdapterPosition(4).itemView));

        // a row rebound to another ticket before its image arrives keeps the new ticket's image
        rv.scrollToPosition(1);
        TestSupport.settle(500);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(1);
        // Rebinding to row 1 and then at once to row 0 starts a load for row 1 that is still
        // pending when row 0 takes the holder.
        rv.getAdapter().bindViewHolder(holder, 1);
        rv.getAdapter().bindViewHolder(holder, 0);
        TestSupport.settle(500);
        assertEquals(134, imageWidth(holder.itemView));   // row 0 has no series
    }

    @Test
    public void autoCheckListAddsRemovesAndChecksNow() throws Exception {
        // Pre-seeded with one auto-check entry, 555555, whose status is still "false".
        File file = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_autocheck.json");
        try (FileWriter w = new FileWriter(file)) {
            w.write("{\"autocheck\":[{\"ac_id\":1,\"ac_no\":\"555555\",\"ac_date\":\"01-12-2026 10:00:00\",\"ac_image\":\"\",\"ac_status\":\"false\"}]}");
        }
        // Saves the draw results that the "check now" step checks against.
        HuaySetData.saveHuayData((MyApp) app, "69-24", "20261216", "16 ธันวาคม 2569", CheckTicketTest.DRAW);

        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("load_autocheck", "true")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvAutoCheck);
        // The title carries a trailing space; row 1 holds the seeded entry.
        assertEquals("555555 ", rowText(rv, 1, R.id.tvTitle));
        assertEquals("รอตรวจ", rowText(rv, 1, R.id.tvStatus));

        // 12345 has five digits and is the only one refused; 111111 and 123456 are added.
        for (String number : new String[]{"111111", "12345", "123456"}) {
            ((EditText) a.findViewById(R.id.etHuayNo)).setText(number);
            a.findViewById(R.id.ivAddNew).performClick();
        }
        // The latest toast comes from 12345, so the later valid add of 123456 raised none.
        assertEquals(app.getString(R.string.msg_loadhuay_num), ShadowToast.getTextOfLatestToast());
        TestSupport.settle(100);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivScan).performClick();
        TestSupport.settle(100);
        a.findViewById(R.id.btNowCheck).performClick();
        TestSupport.settle(100);

        // The file is read back after the actions: 555555 is gone, and both added numbers are
        // saved in order, marked "true" and dated with the draw.
        JSONArray saved = new JSONObject(Common.readTextFile(a, file.getPath())).getJSONArray("autocheck");
        assertEquals(2, saved.length());
        assertEquals("111111", saved.getJSONObject(0).getString("ac_no"));
        assertEquals("123456", saved.getJSONObject(1).getString("ac_no"));
        assertEquals("true", saved.getJSONObject(0).getString("ac_status"));
        assertEquals("true", saved.getJSONObject(1).getString("ac_status"));
        assertEquals("16 ธันวาคม 2569", saved.getJSONObject(0).getString("ac_date"));
        assertEquals("ตรวจแล้ว", rowText(rv, 1, R.id.tvStatus));
        // Each checked number adds one entry to the check history.
        assertEquals(2, CheckTicketTest.history().length());
        assertEquals("*    ท่านถูก รางวัลที่    1\n", CheckTicketTest.history().getJSONObject(1).getString("hc_result"));
    }
}
