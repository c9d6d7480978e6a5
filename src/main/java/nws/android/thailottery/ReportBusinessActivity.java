/*
 * Shows a business report of documents in a chosen date range as an expandable list with cost and
 * profit totals. Tapping either date field opens a picker that writes the chosen day into that
 * field. The search icon runs search_Data, which loads the document rows through CheckDTViewModel.
 * onShow_Datas then copies those rows, and roomDB_getChildData fetches each document's detail rows
 * one at a time, each load started from the previous one's callback. Each finished document
 * becomes a ParentObject group, and showFooter binds the groups and totals once every document has
 * one. The counter iSearch is shared by both callbacks so that results of an older search are
 * dropped.
 */
package nws.android.thailottery;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nws.android.thailottery.adapter.ReportDetailsAdapter;
import nws.android.thailottery.entity.CheckDT;
import nws.android.thailottery.model.CheckDTViewModel;
import nws.android.thailottery.model.ChildObject;
import nws.android.thailottery.model.ParentObject;
import nws.android.thailottery.utils.Common;

public class ReportBusinessActivity extends AppCompatActivity implements View.OnClickListener{
    private ProgressBar mProgressBar;
    private CheckDTViewModel mCheckDTViewModel;
    private ExpandableListView elv;
    private ReportDetailsAdapter mReportDetailsAdapter;
    private String SearchBy = "LIKE";
    private AppCompatImageView ivSerach;
    private AppCompatEditText etDateF;
    private AppCompatEditText etDateT;
    /**
     * Shared by both date fields; it writes into whichever field etDateC points at when the picker
     * was opened.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TextView tvSumCost,tvSumProfit;


    /**
     * Document rows of the latest search; roomDB_getChildData reads the document number and date
     * of the row at iChildLoop.
     */
    private List<CheckDT>mJacpCalcData=new ArrayList<>();
    /**
     * One group per document whose details have loaded, in document order; showFooter hands this
     * list to the adapter.
     */
    final List<ParentObject> mParentObjects = new ArrayList<>();
    /**
     * Index of the document whose details are being loaded; onShow_Datas resets it to 0.
     */
    private int iChildLoop = 0;
    /**
     * Counts the searches; a callback of an earlier search sees a newer count and adds nothing.
     */
    private int iSearch = 0;
    /**
     * Grand totals over all groups: mCost sums each detail's total amount and mProfit its deduct
     * amount.
     */
    private double mCost = 0.0,mProfit = 0.0;
    /**
     * Always two decimals with grouping, so 1234.5 shows as 1,234.50 and 0 shows as 0.00.
     */
    private DecimalFormat moneyFormatter = new DecimalFormat("#,###,##0.00");
    /**
     * One calendar for both pickers, so a picker opens on the day last chosen in either field.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Field the next picked date is written to; onClick sets it before the dialog opens.
     */
    private AppCompatEditText etDateC;
    private String dateFormat = "dd-MM-yyyy";
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportbusiness);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar=findViewById(R.id.progressBar);
        // Hidden until a search returns rows; showFooter hides it again.
        mProgressBar.setVisibility(View.GONE);

        elv=findViewById(R.id.elvContent);
        elv.setOnGroupExpandListener(onGroupExpandListenser);

        ivSerach= findViewById(R.id.ivSearch);
        ivSerach.setOnClickListener(this);

        etDateF= findViewById(R.id.etDateF);
        etDateF.setOnClickListener(this);

        etDateT= findViewById(R.id.etDateT);
        etDateT.setOnClickListener(this);

        dateSetListener = new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year,int month,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // onClick sets etDateC before showing the dialog, so it points at the field that
                // opened this picker.
                updateDate(etDateC);
            }
        };


        tvSumCost= findViewById(R.id.tvSumCost);
        tvSumProfit= findViewById(R.id.tvSumProfit);


    }

    /**
     * Writes the shared calendar's day as dd-MM-yyyy, the same pattern the search handler parses
     * back.
     */
    private void updateDate(AppCompatEditText etDate) {
        etDate.setText(simpleDateFormat.format(myCalendar.getTime()));
    }

    /**
     * Starts a new search: raising iSearch makes the callbacks of any earlier search return early.
     * The array becomes the query arguments of CheckDTViewModel; here it holds the mode and the
     * two bounds built in onClick.
     */
    private void search_Data(String mSearchBy,String mDocdateF,String mDocdateT){
        String[] mArray=new String[]{mSearchBy,mDocdateF,mDocdateT};
        final int search = ++iSearch;
        mCheckDTViewModel=new CheckDTViewModel(getApplication(),mArray);
        mCheckDTViewModel.getAllDatas().observe(this, new Observer<List<CheckDT>>() {
            @Override
            public void onChanged(@Nullable final List<CheckDT> mDatas_in) {
                if (search != iSearch) return;
                // An empty result empties the report and shows a toast.
                if(mDatas_in.size()>0){
                    mJacpCalcData=mDatas_in;
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The loop calls onShow_Datas only at the last index, so it runs once per
                    // delivered list.
                    for (int i = 0; i < mDatas_in.size(); i++) {
                        if (i == mDatas_in.size() - 1) {
                            onShow_Datas();
                        }
                    }
                }else{
                    // Clearing the groups and totals before showFooter makes the list and sums
                    // show empty instead of the previous search's results.
                    mParentObjects.clear(); mCost = 0.0; mProfit = 0.0;
                    showFooter();
                    Common.showToast(ReportBusinessActivity.this,ReportBusinessActivity.this,Gravity.TOP,"ไม่พบข้อมูลที่ค้นหา",false);
                }
            }
        });
    }

    /**
     * Copies each document row field by field into a new list and makes that the working list. It
     * then resets groups, index and totals, and starts the detail chain at the first document.
     */
    private void onShow_Datas() {
        List<CheckDT> mArrayList1 = new ArrayList<>();
        for(int i=0; i < mJacpCalcData.size(); i++){
            CheckDT mModels = new CheckDT();
            mModels.setmCardid(mJacpCalcData.get(i).getmCardid());
            mModels.setmHuayAwardShow(mJacpCalcData.get(i).getmHuayAwardShow());
            mModels.setmCardnum(mJacpCalcData.get(i).getmCardnum());
            mModels.setmDeductrate(mJacpCalcData.get(i).getmDeductrate());
            mModels.setmPriceunit(mJacpCalcData.get(i).getmPriceunit());
            mModels.setmDeductamt(mJacpCalcData.get(i).getmDeductamt());
            mModels.setmTotolAmt(mJacpCalcData.get(i).getmTotolAmt());
            mModels.setmDocDate(mJacpCalcData.get(i).getmDocDate());
            mModels.setmDocno(mJacpCalcData.get(i).getmDocno());
            mModels.setmHuayKey(mJacpCalcData.get(i).getmHuayKey());
            mModels.setmHuaydate(mJacpCalcData.get(i).getmHuaydate());
            mModels.setmHuayNo(mJacpCalcData.get(i).getmHuayNo());
            mModels.setmHuayPreriod(mJacpCalcData.get(i).getmHuayPreriod());
            mModels.setmHuaySeries(mJacpCalcData.get(i).getmHuaySeries());
            mModels.setmHuayAward(mJacpCalcData.get(i).getmHuayAward());
            mArrayList1.add(mModels);
        }
        mJacpCalcData.clear();
        mJacpCalcData = mArrayList1;
        mParentObjects.clear();
        // Resetting here means a repeated delivery rebuilds the report from zero instead of adding
        // to the old totals.
        iChildLoop = 0; mCost = 0.0; mProfit = 0.0;
        roomDB_getChildData();
    }

    /**
     * Loads the detail rows of the document at iChildLoop, using the arguments "AS" and its
     * document number. It captures iSearch without raising it, so it belongs to the current search
     * and turns stale when a new search starts. After the last row of a non-empty result, it adds
     * one group and then either loads the next document or, once every document has a group, shows
     * the footer. An empty result adds no group and loads nothing further.
     */
    private void roomDB_getChildData() {
        String[] mArray=new String[]{"AS",mJacpCalcData.get(iChildLoop).getmDocno()};
        final int search = iSearch;
        mCheckDTViewModel=new CheckDTViewModel(getApplication(),mArray);
        mCheckDTViewModel.getAllDatas().observe(this, new Observer<List<CheckDT>>() {
            @Override
            public void onChanged(@Nullable final List<CheckDT> mDatas_in) {
                if (search != iSearch) return;
                if (mDatas_in.size() > 0) {
                    List mChildList = null;
                    double dCost = 0.0; double dProfit = 0.0;
                    for (int i = 0; i < mDatas_in.size(); i++) {
                        // Only the first row creates the list, so every row of this result lands
                        // in the same group.
                        if (i == 0 || mChildList == null)
                            mChildList = new ArrayList<>();
                        mChildList.add(new ChildObject(mDatas_in.get(i).getmHuaydate(), mDatas_in.get(i).getmHuayNo(),
                                mDatas_in.get(i).getmHuayPreriod(), mDatas_in.get(i).getmHuaySeries(), mDatas_in.get(i).getmHuayAwardShow(),
                                mDatas_in.get(i).getmDeductamt(), mDatas_in.get(i).getmTotolAmt(),
                                mDatas_in.get(i).getmCardnum()));
                        // Example: rows with total amounts 100 and 50 and deduct amounts 10 and 5
                        // give dCost 150.0 and dProfit 15.0. These show as 150.00 and 15.00 in the
                        // group header and are added to mCost and mProfit.
                        dCost += mDatas_in.get(i).getmTotolAmt(); dProfit += mDatas_in.get(i).getmDeductamt();
                        if (i == mDatas_in.size() - 1) {
                            mCost += dCost; mProfit += dProfit;
                            Date docdatein = mJacpCalcData.get(iChildLoop).getmDocDate();
                            // The group header shows the document's date and time, unlike the
                            // date-only pattern of the input fields.
                            @SuppressLint("SimpleDateFormat") DateFormat outFormat  = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            String mSetDateleave = outFormat.format(docdatein);
                            mParentObjects.add(new ParentObject(mJacpCalcData.get(iChildLoop).getmDocno(), mSetDateleave,"จ่าย : "+moneyFormatter.format(dCost) +" ","รับ : "+moneyFormatter.format(dProfit)+" ",mChildList));
                            // Load the next document's details until every document has a group
                            if (mParentObjects.size() < mJacpCalcData.size()) {
                                iChildLoop++; roomDB_getChildData();
                            }
                            // True only once the last document's group has been added, which then
                            // binds the list and the totals.
                            if (mParentObjects.size() == mJacpCalcData.size()) {
                                showFooter();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter over the current groups rather than updating the old one, then shows
     * both totals and hides the progress bar. It serves both a full report and an empty result.
     */
    private void showFooter() {
        mReportDetailsAdapter = new ReportDetailsAdapter(ReportBusinessActivity.this, mParentObjects);
        elv.setAdapter(mReportDetailsAdapter);
        tvSumCost.setText(moneyFormatter.format(mCost));
        tvSumProfit.setText(moneyFormatter.format(mProfit));
        mProgressBar.setVisibility(View.GONE);
    }

    ExpandableListView.OnGroupExpandListener onGroupExpandListenser =
            new ExpandableListView.OnGroupExpandListener() {
                // -1 means no group has been opened yet.
                int previousGroup = -1;
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Without braces only the collapse belongs to the if, so previousGroup is
                    // updated on every expansion; opening a different group closes the one opened
                    // before it.
                    if (groupPosition != previousGroup)
                        elv.collapseGroup(previousGroup); previousGroup = groupPosition;
                }
            };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the options menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves the same as the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try{
            ReportBusinessActivity.this.finish();
                   }catch(Exception ignored){}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDateF:{
                // Points the shared listener at the from-date field before the picker opens.
                etDateC = etDateF;
                new DatePickerDialog(ReportBusinessActivity.this, dateSetListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            case R.id.etDateT:{
                etDateC = etDateT;
                new DatePickerDialog(ReportBusinessActivity.this, dateSetListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                break;
            }
            case R.id.ivSearch:{

                // The search runs only when both fields parse. An empty or badly formed field
                // makes parse throw, so its date stays null and nothing is searched.
                Date myDateF = null;
                try {
                    // parse reads only the dd-MM-yyyy prefix and ignores the appended time; the
                    // time matters only in the strings passed to search_Data.
                    myDateF = simpleDateFormat.parse(etDateF.getText().toString()+" 00:00:01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date myDateT = null;
                try {
                    myDateT = simpleDateFormat.parse(etDateT.getText().toString()+" 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if(myDateF!=null&&myDateT!=null){
                    // The bounds go to the query as text with times appended, covering the from
                    // day from 00:00:01 through the to day up to 23:59:59.
                    search_Data("DISTINCT",etDateF.getText().toString()+" 00:00:01",etDateT.getText().toString()+" 23:59:59");
                }
                break;
            }
            default:{
                break;
            }
        }
    }


    /**
     * Date helper that registers itself as the focus listener of the given field. When the field
     * gains focus it opens a picker on its own calendar, and it writes the picked day as yyyyMMdd
     * using US digits.
     */
    class setDate implements View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener {

        private AppCompatEditText editText;
        private Calendar myCalendar;
        private Context context;
        public setDate(AppCompatEditText editText_in, Context context_in){
            editText = editText_in; editText.setOnFocusChangeListener(this);
            this.context = context_in;
            myCalendar = Calendar.getInstance();
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String myFormat = "yyyyMMdd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            myCalendar.set(Calendar.YEAR, year); myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            editText.setText(sdf.format(myCalendar.getTime()));
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                new DatePickerDialog(context, this, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        }
    }

}
