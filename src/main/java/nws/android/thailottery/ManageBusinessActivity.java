/*
 * Builds the rows of one sale document for a checked number. In onCreate the number is checked
 * against the stored draw, and each award it hit becomes a CheckDT row priced from the award
 * tables. The user can then edit, delete or reprice rows before they are saved through
 * CheckDTViewModel. mAwardPrizes and mRates run parallel to the award-name array, and each row
 * keeps its award index as text in mHuayAward so its prize and rate can be looked up again.
 * renumber must run after any change to a row's count, price, rate or position so card ids,
 * deduction and total stay consistent.
 */
package nws.android.thailottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nws.android.thailottery.adapter.CheckDTListAdapter;
import nws.android.thailottery.entity.CheckDT;
import nws.android.thailottery.interfaces.OnItemClickListener;
import nws.android.thailottery.model.CheckDTViewModel;
import nws.android.thailottery.utils.Common;
import nws.android.thailottery.utils.HuayCheck;

/**
 * Records a won ticket for the seller: one CheckDT row per prize the number won (checked against
 * the stored draw), counts and deduct rates editable, Save all writes the rows under one document.
 * mData holds an empty header entry at 0 and an empty footer entry at the end (CheckDTListAdapter).
 */
public class ManageBusinessActivity extends AppCompatActivity implements OnItemClickListener {

    private RecyclerView rvCheckDT;
    private CheckDTListAdapter mAdapter;
    private List<CheckDT> mData = new ArrayList<>();
    /**
     * Local time to the second as yyyyMMddHHmmss digits; shared by all rows of this screen and the
     * prefix of every card id.
     */
    private String mDocno;
    /**
     * Prize per award index; refilled from huay_award_prizes each time loadRates runs, then
     * overridden from the rates file.
     */
    private int[] mAwardPrizes;
    /**
     * Deduct percent per award index; 0 where the file has no entry.
     */
    private float[] mRates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managebusiness);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults when opened without extras: number 000000 and two-space period and series, the
        // same placeholders MainActivity passes to HuayCheck.
        String mNumber = "000000", mPeriod = "  ", mSeries = "  ", mHKey = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNumber = bundle.getString("NUMBER_CHECK", "000000");
            mHKey = bundle.getString("HUAY_KEY", "");
            String[] mQRC_Check = bundle.getStringArray("QRC_CHECK");
            // Only the QRC_CHECK array supplies period and series, from its indexes 1 and 2.
            if (mQRC_Check != null) {
                mPeriod = mQRC_Check[1];
                mSeries = mQRC_Check[2];
            }
        }

        mDocno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        String[] mAwardNames = getResources().getStringArray(R.array.huay_award_names);
        loadRates();

        mData.add(new CheckDT());   // header
        try {
            // result[3] is a comma-separated list of true/false flags, one per award index;
            // result[2] is the draw date text, stored here without its leading label.
            String[] result = new HuayCheck(this, mNumber, mPeriod, mSeries).chkHuay_NUMBER();
            String[] mCorrect = result[3].split(",");
            for (int n = 0; n < mCorrect.length; n++) {
                // Boolean.valueOf accepts only "true" in any case, so a flag with extra spaces
                // skips the award; n also indexes the name, prize and rate arrays, and an index
                // past them ends the loop through the catch.
                if (!Boolean.valueOf(mCorrect[n])) continue;
                CheckDT row = new CheckDT();
                row.setmDocno(mDocno);
                row.setmHuayKey(mHKey);
                row.setmHuayNo(mNumber);
                row.setmHuaydate(result[2].replace("งวดวันที่ ", ""));
                row.setmHuayPreriod(mPeriod);
                row.setmHuaySeries(mSeries);
                row.setmHuayAward(String.valueOf(n));
                row.setmHuayAwardShow(mAwardNames[n]);
                // Each hit starts as one card at the award's prize and rate; ivEdit and ivUpdate
                // change the count and rate afterward.
                row.setmCardnum(1);
                row.setmPriceunit(mAwardPrizes[n]);
                row.setmDeductrate(mRates[n]);
                mData.add(row);
            }
        } catch (Exception e) {
            // Rows added before a failure are kept, so the screen may open with only the header
            // and footer.
            Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
        }
        mData.add(new CheckDT());   // footer
        // Fills card ids and amounts for the new rows before the adapter first draws them.
        renumber();

        rvCheckDT = (RecyclerView) findViewById(R.id.rvCheckDT);
        rvCheckDT.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CheckDTListAdapter(this, mData, this);
        rvCheckDT.setAdapter(mAdapter);
    }

    /**
     * Deduct rate (variant_data1, in %) of each award from huay_deductrate.json, matched by
     * variant_name; 0 when the file or the award is missing. The award's amount there
     * (variant_data2), where it holds one, replaces its prize from huay_award_prizes.
     */
    private void loadRates() {
        String[] mAwardNames = getResources().getStringArray(R.array.huay_award_names);
        // A fresh array from resources means an override removed from the file falls back to the
        // resource prize on the next call.
        mAwardPrizes = getResources().getIntArray(R.array.huay_award_prizes);
        mRates = new float[mAwardNames.length];
        try {
            String mJson = Common.readTextFile(this, MyApp.extStorageDirectory + MyApp.G_FilePaht + "huay_deductrate.json");
            JSONArray mJsonArray = new JSONObject(mJson).getJSONArray("deduct_rate");
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject object = mJsonArray.getJSONObject(i);
                for (int n = 0; n < mAwardNames.length; n++) {
                    // Names must match exactly, and an entry matching no award is ignored. "15%"
                    // gives 15.0; text that is not a number throws and ends the loop, keeping the
                    // rates read so far.
                    if (mAwardNames[n].equals(object.getString("variant_name"))) {
                        mRates[n] = Float.parseFloat(object.getString("variant_data1").replace("%", ""));
                        // Only an all-digit amount replaces the prize, so "1,000" or an empty
                        // value keeps the resource prize.
                        if (object.optString("variant_data2").matches("\\d+"))
                            mAwardPrizes[n] = Integer.parseInt(object.getString("variant_data2"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back from the deduct-rate screen: the rows take the rates and amounts saved there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, even when the settings screen is just backed out of. Each
        // row's stored award index picks its new prize and rate, replacing any rate typed in with
        // ivUpdate.
        loadRates();
        for (int i = 1; i < mData.size() - 1; i++) {
            int n = Integer.parseInt(mData.get(i).getmHuayAward());
            mData.get(i).setmPriceunit(mAwardPrizes[n]);
            mData.get(i).setmDeductrate(mRates[n]);
        }
        renumber();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Card ids are <docno>_<i> over the item rows (the adapter shows the draw card on _0), and the
     * deduction and total follow count x prize x rate.
     */
    private void renumber() {
        // Example: 2 cards at prize 2000 and rate 15 give amount 4000, deduction 600 and total
        // 3400; card ids restart at _0 for the first item row.
        for (int i = 1; i < mData.size() - 1; i++) {
            CheckDT row = mData.get(i);
            row.setmCardid(mDocno + "_" + (i - 1));
            float mAmount = row.getmCardnum() * row.getmPriceunit();
            row.setmDeductamt(mAmount * row.getmDeductrate() / 100);
            row.setmTotolAmt(mAmount - row.getmDeductamt());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click from a row no longer bound in the adapter is ignored.
        if (position == RecyclerView.NO_POSITION) return;
        switch (view.getId()) {
            case R.id.btnClearAll:
                // Removes only the item rows; the header and footer stay so the adapter's fixed
                // positions still hold, and with no rows left there is nothing to renumber.
                mData.subList(1, mData.size() - 1).clear();
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.btnSaveAll:
                CheckDTViewModel mCheckDTViewModel = new CheckDTViewModel(getApplication(), null);
                Date mDocDate = new Date();
                // All rows get the same document date and are inserted one by one; the screen
                // closes right after the loop.
                for (int i = 1; i < mData.size() - 1; i++) {
                    mData.get(i).setmDocDate(mDocDate);
                    mCheckDTViewModel.insert(mData.get(i));
                }
                Common.showToast(this, this, Gravity.TOP, "บันทึกข้อมูลเรียบร้อย", false);
                finish();
                break;

            case R.id.ivEdit: {
                // The row's view holder supplies the edit fields, which are filled with the
                // current count and rate before the edit panel is shown.
                View itemView = rvCheckDT.findViewHolderForAdapterPosition(position).itemView;
                ((AppCompatEditText) itemView.findViewById(R.id.etNCard)).setText(String.valueOf(mData.get(position).getmCardnum()));
                ((AppCompatEditText) itemView.findViewById(R.id.etDeduct)).setText(String.valueOf(mData.get(position).getmDeductrate()));
                itemView.findViewById(R.id.cvEditItem).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.ivUpdate: {
                View itemView = rvCheckDT.findViewHolderForAdapterPosition(position).itemView;
                try {
                    // The count must be a whole number; the rate may carry a percent sign, so
                    // "12.5%" gives 12.5. On a parse error a toast shows and totals are not
                    // recomputed.
                    mData.get(position).setmCardnum(Integer.parseInt(((AppCompatEditText) itemView.findViewById(R.id.etNCard)).getText().toString().trim()));
                    mData.get(position).setmDeductrate(Float.parseFloat(((AppCompatEditText) itemView.findViewById(R.id.etDeduct)).getText().toString().replace("%", "").trim()));
                } catch (NumberFormatException e) {
                    Common.showToast(this, this, Gravity.TOP, getString(R.string.msg_input_invalid), false);
                    return;
                }
                renumber();
                mAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.ivRate:
                // Request code 0 is not checked: onActivityResult reloads the rates on any return.
                startActivityForResult(new Intent(this, DeductRateSettingsActivity.class), 0);
                break;

            case R.id.ivUndo:
                // Rebinds the row without changing mData.
                mAdapter.notifyItemChanged(position);
                break;

            case R.id.ivDel:
                // Later rows shift up one index, and renumber gives them consecutive card ids
                // again.
                mData.remove(position);
                renumber();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
