/*
 * Holds award names and prizes from two array resources, both indexed by spinner position.
 * Choosing an award fills the rate field from huay_deductrate.json, which may also overwrite that
 * award's prize in mAwardPrizes, then shows the prize. The button parses the inputs and computes
 * amount as tickets times prize, deduction as amount times rate over 100, and total as amount
 * minus deduction.
 */
package nws.android.thailottery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;

import nws.android.thailottery.model.JacpCalcItem;
import nws.android.thailottery.utils.Common;

/**
 * Prize calculator: pick the award and the ticket count, give a deduct rate (filled from
 * huay_deductrate.json for the award), and it shows the total after the deduction and the
 * deduction.
 */
public class JackpotCalculateActivity extends AppCompatActivity implements View.OnClickListener {

    private Spinner spAward;
    private AppCompatEditText etCardNum, etDeductRate;
    private TextView tvPriceUnit, tvTotal, tvDeductAmt;

    /**
     * Both arrays are read by the same spinner position, so the resources must list awards in the
     * same order.
     */
    private String[] mAwardNames;
    private int[] mAwardPrizes;
    /**
     * Groups by threes with two decimals: 5940 shows as "5,940.00", 0 as "0.00".
     */
    private DecimalFormat moneyFormatter = new DecimalFormat("#,###,##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpotcalc);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAwardNames = getResources().getStringArray(R.array.huay_award_names);
        mAwardPrizes = getResources().getIntArray(R.array.huay_award_prizes);

        etCardNum = (AppCompatEditText) findViewById(R.id.etCardNum);
        etDeductRate = (AppCompatEditText) findViewById(R.id.etDeductRate);
        tvPriceUnit = (TextView) findViewById(R.id.tvPriceUnit);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvDeductAmt = (TextView) findViewById(R.id.tvDeductAmt);

        AppCompatButton btCalc = (AppCompatButton) findViewById(R.id.btCalc);
        btCalc.setOnClickListener(this);

        spAward = (Spinner) findViewById(R.id.spAward);
        spAward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // loadRate runs first because it may overwrite mAwardPrizes[position]; the prize
                // shown next is then the file's amount.
                etDeductRate.setText(loadRate(position));
                tvPriceUnit.setText(moneyFormatter.format(mAwardPrizes[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Deduct rate (variant_data1) of the award in huay_deductrate.json, "0" when not found. The
     * award's amount there (variant_data2), where it holds one, replaces its prize.
     */
    private String loadRate(int position) {
        try {
            // The file is read on every selection; a missing file or bad JSON ends in the catch
            // and gives "0".
            String mJson = Common.readTextFile(this, MyApp.extStorageDirectory + MyApp.G_FilePaht + "huay_deductrate.json");
            JSONArray mJsonArray = new JSONObject(mJson).getJSONArray("deduct_rate");
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject object = mJsonArray.getJSONObject(i);
                // The first entry whose variant_name equals the award name wins; its rate loses
                // any '%', so "1.5%" becomes "1.5".
                if (mAwardNames[position].equals(object.getString("variant_name"))) {
                    // Only an all-digit variant_data2 replaces the prize: a missing key gives ""
                    // and "1,000" fails the match, keeping the resource prize. A replacement lasts
                    // while this screen lives.
                    if (object.optString("variant_data2").matches("\\d+"))
                        mAwardPrizes[position] = Integer.parseInt(object.getString("variant_data2"));
                    return object.getString("variant_data1").replace("%", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btCalc) {
            int position = spAward.getSelectedItemPosition();
            JacpCalcItem item = new JacpCalcItem();
            try {
                // An empty or non-numeric count or rate throws NumberFormatException and shows the
                // toast before anything is computed.
                item.setCardNum(Integer.parseInt(etCardNum.getText().toString().trim()));
                item.setDeductRate(Float.parseFloat(etDeductRate.getText().toString().replace("%", "").trim()));
            } catch (NumberFormatException e) {
                Common.showToast(this, this, Gravity.TOP, getString(R.string.msg_input_invalid), false);
                return;
            }
            item.setAwNo(mAwardNames[position]);
            item.setPriceUnit(mAwardPrizes[position]);
            // Example: 3 tickets at a prize of 2000 with rate 1 give amount 6000, deduction 6000 ×
            // 1 / 100 = 60 and total 5940.
            float mAmount = item.getCardNum() * item.getPriceUnit();
            item.setDeductAmt(mAmount * item.getDeductRate() / 100);
            item.setTotalJacp(mAmount - item.getDeductAmt());

            tvTotal.setText(moneyFormatter.format(item.getTotalJacp()));
            tvDeductAmt.setText(moneyFormatter.format(item.getDeductAmt()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
