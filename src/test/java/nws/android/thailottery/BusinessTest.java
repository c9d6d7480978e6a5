/*
 * Robolectric tests of the seller's bookkeeping. Won tickets go from a result screen into the
 * business editor, are edited, and are saved as rows of one document in the Room table. The report
 * screen then reads them back by date; the deduct-rate settings file and the prize calculator are
 * also checked. Each test starts from an empty table. Helpers insert rows directly, open screens,
 * wait for background work with TestSupport.settle, and flatten list views into strings, so one
 * assertion checks a whole screen.
 */
package nws.android.thailottery;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import nws.android.thailottery.database.CheckDTDatabase;
import nws.android.thailottery.entity.CheckDT;
import nws.android.thailottery.model.CheckDTViewModel;
import nws.android.thailottery.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A seller's won tickets (Room checkdt_database), report, deduct rates and prize calculator. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    private Application app;
    /**
     * Parses insert timestamps in the same day-month-year-and-time layout the report shows, such
     * as 10-12-2026 09:30:00.
     */
    private final SimpleDateFormat at = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    @Before
    public void start() throws Exception {
        app = TestSupport.grantPermissions();
        // Room by default rejects queries on the main thread, so deleteAll runs on its own thread.
        // The join waits for it, so each test really starts with no rows.
        Thread clear = new Thread(() -> CheckDTDatabase.getDatabase(app).dao().deleteAll());
        clear.start();
        clear.join();
    }

    /** The main menu stores the latest draw (Storage lottery_app/jsons/huay.json) the checks read. */
    private void loadLatestDraw() throws InterruptedException {
        // setup drives the dashboard through create, start and resume, which loads the draw;
        // settle then waits for that background work.
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        TestSupport.settle(1000);
    }

    /**
     * Opens the editor for a number on draw key 20261216 directly, without going through the
     * result screen.
     */
    private ManageBusinessActivity openBusiness(String number) throws InterruptedException {
        Intent intent = new Intent(app, ManageBusinessActivity.class);
        intent.putExtra("NUMBER_CHECK", number);
        intent.putExtra("HUAY_KEY", "20261216");
        ManageBusinessActivity screen = Robolectric.buildActivity(ManageBusinessActivity.class, intent).setup().visible().get();
        TestSupport.settle(300);
        return screen;
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Scrolling first makes the row bound. findViewHolderForAdapterPosition gives null for a
        // position that is not laid out, which would fail the next call.
        list.scrollToPosition(position);
        TestSupport.settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private List<CheckDT> saved(String... conditions) throws InterruptedException {
        // With no conditions the view model receives null and lists every row. Otherwise the
        // strings are passed on as given, as the last report test does with AS and LIKE.
        LiveData<List<CheckDT>> data = new CheckDTViewModel(app, conditions.length == 0 ? null : conditions).getAllDatas();
        // LiveData loads its value only while observed, so an empty observer is attached long
        // enough for the query to deliver and then removed.
        Observer<List<CheckDT>> keep = rows -> { };
        data.observeForever(keep);
        TestSupport.settle(500);
        data.removeObserver(keep);
        return data.getValue();
    }

    /**
     * Builds a row the way the editor saves one. The price unit comes from the prize array at the
     * award index, deduction = cards × price × rate / 100, and total = cards × price − deduction.
     * For award 8 at 20,000 with 2 cards at 10%: 40,000 gross, 4,000 deducted, 36,000 total.
     */
    private void insert(String docno, String docdate, int award, int cards, float rate) throws Exception {
        CheckDT row = new CheckDT();
        row.setmDocno(docno);
        row.setmDocDate(at.parse(docdate));
        // The card id joins docno and award, so each award has its own id within a document.
        row.setmCardid(docno + "_" + award);
        row.setmHuayKey("20261216");
        row.setmHuayNo("449949");
        row.setmHuaydate("16 ธันวาคม 2569");
        row.setmHuayPreriod("24");
        row.setmHuaySeries("11");
        row.setmHuayAward(String.valueOf(award));
        row.setmHuayAwardShow(app.getResources().getStringArray(R.array.huay_award_names)[award]);
        row.setmCardnum(cards);
        row.setmPriceunit(app.getResources().getIntArray(R.array.huay_award_prizes)[award]);
        row.setmDeductrate(rate);
        row.setmDeductamt(cards * row.getmPriceunit() * rate / 100);
        row.setmTotolAmt(cards * row.getmPriceunit() - row.getmDeductamt());
        new CheckDTViewModel(app, null).insert(row);
        TestSupport.settle(200);
    }

    private ReportBusinessActivity search(ReportBusinessActivity screen, String from, String to) throws InterruptedException {
        // Reuses the screen when one is passed, so one report can run several searches; dates are
        // typed as dd-MM-yyyy text.
        if (screen == null) screen = Robolectric.buildActivity(ReportBusinessActivity.class).setup().visible().get();
        ((EditText) screen.findViewById(R.id.etDateF)).setText(from);
        ((EditText) screen.findViewById(R.id.etDateT)).setText(to);
        screen.findViewById(R.id.ivSearch).performClick();
        TestSupport.settle(1500);
        return screen;
    }

    /** Each group: docno, date, paid, received, then its rows' awards and cards. */
    private static String report(Activity screen) {
        ExpandableListView list = screen.findViewById(R.id.elvContent);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        // The adapter is null before any search has filled the list, and then only the two sums
        // are read.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            View group = adapter.getGroupView(g, true, null, list);
            text.append(text(group, R.id.tvDocno)).append(' ').append(text(group, R.id.tvDocdate));
            int children = adapter.getChildrenCount(g);
            // The first child of a group is its header with the paid amount, and the last child is
            // its footer with the received amount. Only the children between them are ticket rows.
            text.append(' ').append(text(adapter.getChildView(g, 0, false, null, list), R.id.txtHeader).trim());
            text.append(' ').append(text(adapter.getChildView(g, children - 1, true, null, list), R.id.txtFooter).trim());
            for (int c = 1; c < children - 1; c++) {
                View child = adapter.getChildView(g, c, false, null, list);
                text.append(" [").append(text(child, R.id.tvChild_AwdShow)).append(' ').append(text(child, R.id.tvChild_Cardnum)).append(']');
            }
            text.append('\n');
        }
        // The screen's two sum fields close the text, in the order cost then profit.
        return text.append(text(screen, R.id.tvSumCost)).append(" / ").append(text(screen, R.id.tvSumProfit)).toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void wonTicketFromResultScreenIsEditedAndSavedUnderOneDocument() throws Exception {
        loadLatestDraw();
        Intent check = new Intent(app, HuayCheckResultActivity.class);
        check.putExtra("NUMBER_CHECK", "449949");   // front three 449 and a fifth prize
        check.putExtra("HUAY_KEY", "20261216");
        HuayCheckResultActivity result = Robolectric.buildActivity(HuayCheckResultActivity.class, check).setup().get();
        TestSupport.settle(1000);
        result.findViewById(R.id.manageBusiness_button).performClick();
        Intent next = TestSupport.nextStarted(result);
        ManageBusinessActivity screen = Robolectric.buildActivity(ManageBusinessActivity.class, next).setup().visible().get();
        TestSupport.settle(300);

        assertEquals("บันทึกรายการถูกรางวัล", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.rvCheckDT);
        // The editor adds a header row and a footer row around one row per prize won.
        assertEquals(4, list.getAdapter().getItemCount());   // header, two prizes, footer
        View front3 = row(list, 1);
        // Row 1 is the front-three prize with one card and no deduction, so its total equals the
        // prize, 4,000.
        assertEquals("รางวัลเลขหน้า 3 ตัว |4,000.00|449949  ชุดที่ :   |16 ธันวาคม 2569", text(front3, R.id.tvAwNo) + "|"
                + text(front3, R.id.aetTotal) + "|" + text(front3, R.id.tvHuay_Num) + "|" + text(front3, R.id.tvHuay_Date));

        // The edit icon opens the row's inputs. The row is fetched again after each step because
        // rebinding can replace its views.
        row(list, 2).findViewById(R.id.ivEdit).performClick();
        View fifth = row(list, 2);
        ((EditText) fifth.findViewById(R.id.etNCard)).setText("3");
        ((EditText) fifth.findViewById(R.id.etDeduct)).setText("10");
        fifth.findViewById(R.id.ivUpdate).performClick();
        TestSupport.settle(300);
        fifth = row(list, 2);
        // The 5th prize at 20,000 with 3 cards and 10%: 60,000 gross, 6,000 deducted (shown
        // negative), 54,000 total.
        assertEquals("รางวัลที่ 5 |3|10.0%|-6,000.00|54,000.00", text(fifth, R.id.tvAwNo) + "|" + text(fifth, R.id.aetCardCount)
                + "|" + text(fifth, R.id.aetDeduct) + "|" + text(fifth, R.id.tvDeduct) + "|" + text(fifth, R.id.aetTotal));

        // Save all is on the footer row at position 3; it writes the rows and finishes the screen.
        row(list, 3).findViewById(R.id.btnSaveAll).performClick();
        assertTrue(screen.isFinishing());
        List<CheckDT> rows = saved();
        assertEquals(2, rows.size());
        String docno = rows.get(0).getmDocno();
        // Card ids end in each row's position in the editor (_0, _1), not in its award. The award
        // field holds 3 for the front three and 8 for the 5th prize.
        assertEquals(docno + "_0 3 1 4000.0 " + docno + "_1 8 3 54000.0", rows.get(0).getmCardid() + " " + rows.get(0).getmHuayAward()
                + " " + rows.get(0).getmCardnum() + " " + rows.get(0).getmTotolAmt() + " " + rows.get(1).getmCardid() + " "
                + rows.get(1).getmHuayAward() + " " + rows.get(1).getmCardnum() + " " + rows.get(1).getmTotolAmt());
        // Both rows share one timestamp and one document number, so the report groups them as one
        // document.
        assertEquals(rows.get(0).getmDocDate(), rows.get(1).getmDocDate());
        assertEquals(docno, rows.get(1).getmDocno());
    }

    @Test
    public void businessRowsKeepTheDrawHeaderAndClearAllEmpties() throws Exception {
        loadLatestDraw();
        ManageBusinessActivity screen = openBusiness("449949");
        RecyclerView list = screen.findViewById(R.id.rvCheckDT);
        // Undo is pressed on the lower prize row first, then on the upper one, each followed by a
        // wait for it to finish.
        row(list, 2).findViewById(R.id.ivUndo).performClick();
        TestSupport.settle(1000);
        row(list, 1).findViewById(R.id.ivUndo).performClick();
        TestSupport.settle(1000);
        // The draw header card shows only on the first prize row.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.cvHeadItem).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.cvHeadItem).getVisibility());

        // Clear all leaves just the header and footer, and saving that writes no rows.
        row(list, 3).findViewById(R.id.btnClearAll).performClick();
        TestSupport.settle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.btnSaveAll).performClick();
        assertEquals(0, saved().size());

        // A number that wins nothing opens the editor with only the header and footer.
        assertEquals(2, openBusiness("123456").<RecyclerView>findViewById(R.id.rvCheckDT).getAdapter().getItemCount());   // no prize
    }

    @Test
    public void reportListsTheDocumentsOfTheChosenDates() throws Exception {
        insert("20261210093000", "10-12-2026 09:30:00", 8, 2, 10f);
        ReportBusinessActivity screen = Robolectric.buildActivity(ReportBusinessActivity.class).setup().visible().get();
        // Each date field opens a date picker. Its month is zero-based, so 11 is December and the
        // field reads 10-12-2026.
        for (int field : new int[]{R.id.etDateF, R.id.etDateT}) {
            screen.findViewById(field).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2026, 11, 10);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.settle(100);
        }
        assertEquals("10-12-2026", text(screen, R.id.etDateT));
        screen.findViewById(R.id.ivSearch).performClick();
        TestSupport.settle(1500);
        // One document with two 5th-prize cards at 10%: paid 36,000 and received 4,000, repeated
        // as the grand sums.
        assertEquals("20261210093000 10-12-2026 09:30:00 จ่าย : 36,000.00 รับ : 4,000.00 [รางวัลที่ 5 2 ใบ]\n36,000.00 / 4,000.00", report(screen));
    }

    @Test
    public void reportQueriesByDateRangeAndDocumentWithTotals() throws Exception {
        insert("A", "10-12-2026 00:00:01", 3, 1, 5f);   // first second of the range
        insert("A", "10-12-2026 00:00:01", 8, 2, 10f);
        insert("B", "12-12-2026 23:59:59", 0, 1, 2.5f);   // last second of the range
        insert("C", "13-12-2026 08:00:00", 2, 4, 0f);

        ReportBusinessActivity screen = search(null, "10-12-2026", "12-12-2026");
        // A combines the front three at 5% (4,000 gives 200 received, 3,800 paid) and two 5th
        // prizes at 10% (4,000 received, 36,000 paid), so it shows 39,800 and 4,200. B is a first
        // prize at 2.5%: 150,000 received out of 6,000,000, leaving 5,850,000 paid. The sums add
        // both documents.
        assertEquals("A 10-12-2026 00:00:01 จ่าย : 39,800.00 รับ : 4,200.00 [รางวัลเลขหน้า 3 ตัว 1 ใบ] [รางวัลที่ 5 2 ใบ]\n"
                + "B 12-12-2026 23:59:59 จ่าย : 5,850,000.00 รับ : 150,000.00 [รางวัลที่ 1 1 ใบ]\n"
                + "5,889,800.00 / 154,200.00", report(screen));
        // A matched exactly gives both of its rows; the substring match on B gives its one row.
        assertEquals(2, saved("AS", "A").size());
        assertEquals(1, saved("LIKE", "B").size());

        // C holds four last-two cards at 0%, so 8,000 paid means 2,000 per card.
        search(screen, "13-12-2026", "31-12-2026");
        assertEquals("C 13-12-2026 08:00:00 จ่าย : 8,000.00 รับ : 0.00 [รางวัลเลขท้าย 2 ตัว 4 ใบ]\n8,000.00 / 0.00", report(screen));

        // A range with no documents shows the toast and resets both sums to zero.
        search(screen, "01-01-2027", "31-01-2027");
        assertEquals("ไม่พบข้อมูลที่ค้นหา", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00 / 0.00", report(screen));

        // a new search while the last one still loads its documents lists only its own
        ((EditText) screen.findViewById(R.id.etDateF)).setText("10-12-2026");
        // Searching again straight after this click checks that the earlier query's documents do
        // not reach the newer list.
        screen.findViewById(R.id.ivSearch).performClick();
        search(screen, "13-12-2026", "31-12-2026");
        assertEquals("C 13-12-2026 08:00:00 จ่าย : 8,000.00 รับ : 0.00 [รางวัลเลขท้าย 2 ตัว 4 ใบ]\n8,000.00 / 0.00", report(screen));
    }

    @Test
    public void deductRatesAreEditedFromABusinessRowSavedOnBackAndReadByTheOtherScreens() throws Exception {
        String file = MyApp.extStorageDirectory + MyApp.G_FilePaht + "huay_deductrate.json";
        // With the rates file removed, the settings screen starts from its defaults.
        new File(file).delete();
        loadLatestDraw();
        ManageBusinessActivity business = openBusiness("449949");
        RecyclerView list = business.findViewById(R.id.rvCheckDT);
        // The row's rate icon starts the settings screen, which is then built from the captured
        // intent.
        row(list, 2).findViewById(R.id.ivRate).performClick();
        Intent rates = TestSupport.nextStarted(business);
        DeductRateSettingsActivity screen = Robolectric.buildActivity(DeductRateSettingsActivity.class, rates).setup().get();
        TestSupport.settle(500);
        GridLayout grid = screen.findViewById(R.id.gridData);
        assertEquals(9, grid.getChildCount());   // every award, no deduction yet
        View fifth = grid.getChildAt(8);
        // Each grid row holds views tagged name, data1 (the rate) and data2 (the prize).
        assertEquals("รางวัลที่ 5 0% 20000", ((TextView) fifth.findViewWithTag("name")).getText() + " "
                + ((TextView) fifth.findViewWithTag("data1")).getText() + " " + ((TextView) fifth.findViewWithTag("data2")).getText());
        ((EditText) fifth.findViewWithTag("data1")).setText("7.5%");
        ((EditText) fifth.findViewWithTag("data2")).setText("25000");
        ((EditText) grid.getChildAt(3).findViewWithTag("data1")).setText("2");
        // Back saves the file, where the rate is stored without its percent sign and the prize as
        // typed.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(Common.readTextFile(app, file).contains("{\"variant_name\":\"รางวัลที่ 5\",\"variant_data1\":\"7.5\",\"variant_data2\":\"25000\"}"));

        // back on the business screen its rows take the saved rates and amounts
        shadowOf(business).receiveResult(rates, Activity.RESULT_CANCELED, null);
        TestSupport.settle(300);
        // Row 1, the front three at 2%: 4,000 × 2% = 80 deducted. Row 2 now uses the saved 25,000
        // prize, so 7.5% gives 1,875 deducted and 23,125 total.
        assertEquals("2.0% -80.00", text(row(list, 1), R.id.aetDeduct) + " " + text(row(list, 1), R.id.tvDeduct));
        assertEquals("7.5% -1,875.00 23,125.00", text(row(list, 2), R.id.aetDeduct) + " " + text(row(list, 2), R.id.tvDeduct)
                + " " + text(row(list, 2), R.id.aetTotal));

        // A new settings screen and the calculator, with its award spinner at position 8, both
        // read the saved file.
        DeductRateSettingsActivity again = Robolectric.buildActivity(DeductRateSettingsActivity.class).setup().get();
        TestSupport.settle(500);
        assertEquals("7.5%", ((TextView) again.<GridLayout>findViewById(R.id.gridData).getChildAt(8).findViewWithTag("data1")).getText().toString());

        JackpotCalculateActivity calculator = Robolectric.buildActivity(JackpotCalculateActivity.class).setup().visible().get();
        calculator.<Spinner>findViewById(R.id.spAward).setSelection(8);
        TestSupport.settle(100);
        assertEquals("25,000.00 7.5", text(calculator, R.id.tvPriceUnit) + " " + text(calculator, R.id.etDeductRate));
    }

    @Test
    public void prizeCalculatorShowsTotalAndDeduction() throws Exception {
        JackpotCalculateActivity screen = Robolectric.buildActivity(JackpotCalculateActivity.class,
                new Intent(app, JackpotCalculateActivity.class)).setup().visible().get();
        assertEquals("คำนวณเงินรางวัล", screen.getSupportActionBar().getTitle());
        Spinner award = screen.findViewById(R.id.spAward);
        award.setSelection(5);   // second prize
        TestSupport.settle(100);
        // The second prize is 200,000, and no deduction is filled in yet.
        assertEquals("200,000.00 0", text(screen, R.id.tvPriceUnit) + " " + text(screen, R.id.etDeductRate));
        ((EditText) screen.findViewById(R.id.etCardNum)).setText("3");
        ((EditText) screen.findViewById(R.id.etDeductRate)).setText("15%");
        screen.findViewById(R.id.btCalc).performClick();
        // 3 cards make 600,000 gross; 15% deducts 90,000 and leaves 510,000. The percent sign
        // typed in the rate is accepted.
        assertEquals("510,000.00 90,000.00", text(screen, R.id.tvTotal) + " " + text(screen, R.id.tvDeductAmt));

        ((EditText) screen.findViewById(R.id.etCardNum)).setText("");
        // An empty card count is refused with the invalid-input toast.
        screen.findViewById(R.id.btCalc).performClick();
        assertEquals(screen.getString(R.string.msg_input_invalid), ShadowToast.getTextOfLatestToast());
    }
}
