/*
 * Keeps a list of lottery numbers in a JSON file and checks the unchecked ones against the stored
 * draw; with the load_history extra it instead shows past results from the database. In list mode,
 * onCreate loads the file into mItems between placeholder rows. onItemClick adds, deletes or
 * checks numbers in mItems, then writes the whole list back and redraws the adapter. The adapter
 * is given mItems itself, so the placeholder positions must stay fixed for both.
 */
package nws.android.thailottery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nws.android.thailottery.adapter.AutoCheckAdapter;
import nws.android.thailottery.interfaces.OnItemClickListener;
import nws.android.thailottery.model.AutoCheckItem;
import nws.android.thailottery.model.HistoryResultItem;
import nws.android.thailottery.utils.Common;
import nws.android.thailottery.utils.HuayCheck;
import nws.android.thailottery.utils.HuaySave;

/**
 * Auto-check list: the numbers kept in huay_autocheck.json, added and removed here and checked
 * against the stored draw; the extras load_autocheck and load_listnews open it. With load_history it
 * lists instead the background auto-check's results, the rows of the SQLite table history.
 */
public class MainActivity extends AppCompatActivity implements OnItemClickListener {

    private MyApp mMyApp;
    private AutoCheckAdapter mAdapter;
    /**
     * Header at 0, footer and banner at the last two positions (AutoCheckAdapter reads them
     * so): those three are empty placeholders, the rest are the numbers.
     */
    private List<AutoCheckItem> mItems = new ArrayList<>();

    /**
     * Read once in onCreate and overwritten whole by saveAutoCheck after each change.
     */
    private File fileAutoCheck = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_autocheck.json");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // History mode returns early with a plain ListView, so mMyApp and mAdapter stay null and
        // the list handlers below are never wired.
        if (getIntent().hasExtra("load_history")) {
            List<String> mRows = new ArrayList<>();
            for (HistoryResultItem item : new DatabaseHandler(this).getHistory())
                mRows.add(item.getHis_id() + "  " + item.getHis_data() + "\n" + item.getHis_value().trim());
            ListView lvHistory = new ListView(this);
            lvHistory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows));
            setContentView(lvHistory);
            return;
        }
        setContentView(R.layout.activity_main);

        mMyApp = (MyApp) getApplication();

        // Header placeholder at index 0; file entries follow from index 1, numbered 1, 2, … in
        // file order rather than by their stored ac_id.
        mItems.add(new AutoCheckItem());
        try {
            JSONArray jArr = new JSONObject(Common.readTextFile(this, fileAutoCheck.getPath())).getJSONArray("autocheck");
            for (int u = 0; u < jArr.length(); u++) {
                JSONObject c = jArr.getJSONObject(u);
                AutoCheckItem item = new AutoCheckItem();
                item.setItemNO(u + 1);
                // getString throws when ac_no, ac_date or ac_status is missing, which ends the
                // loop through the catch below and keeps the entries already added; only ac_image
                // may be absent.
                item.setHuayNO(c.getString("ac_no"));
                item.setHuayDate(c.getString("ac_date"));
                item.setHuayImage(c.optString("ac_image", ""));
                item.setHuayStatus(c.getString("ac_status"));
                mItems.add(item);
            }
        } catch (IOException | JSONException e) {
            // no file yet: an empty list
        }
        // Footer and banner placeholders are added even when the file failed to load, so the list
        // always has at least three rows.
        mItems.add(new AutoCheckItem());
        mItems.add(new AutoCheckItem());

        RecyclerView rvAutoCheck = (RecyclerView) findViewById(R.id.rvAutoCheck);
        rvAutoCheck.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AutoCheckAdapter(this, mItems, this);
        rvAutoCheck.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.ivAddNew:
                EditText etInput = (EditText) findViewById(R.id.etHuayNo);
                String mNumber = etInput.getText().toString();
                // Input shorter than six characters gets a toast and nothing is saved; longer
                // input or non-digits pass unchecked.
                if (mNumber.length() < 6) {
                    Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_loadhuay_num), false);
                    return;
                }
                AutoCheckItem item = new AutoCheckItem();
                // The new number is one past the current count: with three numbers mItems has six
                // rows, so it gets item number 4 and is inserted at index 4, just before the
                // footer and banner.
                item.setItemNO(mItems.size() - 2);
                item.setHuayNO(mNumber);
                item.setHuayDate(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
                item.setHuayImage("");
                item.setHuayStatus("false");
                mItems.add(mItems.size() - 2, item);
                etInput.setText(null);
                break;

            case R.id.ivScan:       // delete the row
                // Only rows 1 to size-3 are numbers; a click on a placeholder returns before any
                // save. Later rows keep their item numbers in memory, but the file gets ac_id by
                // position and a reload renumbers them.
                if (position < 1 || position > mItems.size() - 3) return;
                mItems.remove(position);
                break;

            case R.id.btNowCheck:
                checkNow();
                break;

            case R.id.btNextCheck:  // pending numbers stay for the next draw
                Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_autocheck_next), false);
                // The return skips the save below; the file already holds this list from the last
                // change.
                finish();
                return;
        }
        // Reached after add, delete, check or any other view id; the whole list is rewritten, not
        // just the changed row.
        saveAutoCheck();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs each pending number through HuayCheck against the stored draw, records it in the check
     * history and marks it checked.
     */
    private void checkNow() {
        StringBuilder mResults = new StringBuilder();
        // One failure stops the loop: rows checked before it keep their true status, and
        // onItemClick still writes them to the file afterward.
        try {
            for (int i = 1; i < mItems.size() - 2; i++) {
                AutoCheckItem item = mItems.get(i);
                // Rows already marked true are neither checked nor saved again, so pressing the
                // button twice checks each number once.
                if (item.getHuayStatus().endsWith("true")) continue;

                // Only index 1 (result text, shown and saved) and index 2 (draw date, which
                // replaces the row's added-at date) of the result are used here.
                String[] resultChkHUAY = new HuayCheck(this, item.getHuayNO(), "  ", "  ").chkHuay_NUMBER();
                HuaySave.saveJSON(mMyApp, item.getHuayNO(), resultChkHUAY[2], "  ", "  ", resultChkHUAY[1]);
                item.setHuayDate(resultChkHUAY[2]);
                item.setHuayStatus("true");
                mResults.append(item.getHuayNO()).append(" : ").append(resultChkHUAY[1].trim()).append("\n");
            }
        } catch (Exception e) {
            // no stored draw
            Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
        }
        // The summary toast appears only when at least one number was checked, one line per number
        // as number, colon, result.
        if (mResults.length() > 0)
            Common.showToast(this, this, Gravity.BOTTOM, mResults.toString().trim(), false);
    }

    /**
     * Writes rows 1 to size-3 under the key autocheck, with ac_id taken from the position so ids
     * run 1..n in list order; a JSON or write error is only printed, with no message to the user.
     */
    private void saveAutoCheck() {
        JSONArray jArr = new JSONArray();
        try {
            for (int i = 1; i < mItems.size() - 2; i++) {
                AutoCheckItem item = mItems.get(i);
                JSONObject jobj = new JSONObject();
                jobj.put("ac_id", i);
                jobj.put("ac_no", item.getHuayNO());
                jobj.put("ac_date", item.getHuayDate());
                jobj.put("ac_image", item.getHuayImage());
                jobj.put("ac_status", item.getHuayStatus());
                jArr.put(jobj);
            }
            JSONObject json = new JSONObject();
            json.put("autocheck", jArr);

            // Opening the stream truncates the existing file before the new JSON is written.
            FileOutputStream os = new FileOutputStream(fileAutoCheck);
            OutputStreamWriter ows = new OutputStreamWriter(os);
            ows.append(json.toString());
            ows.close();
            os.close();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
