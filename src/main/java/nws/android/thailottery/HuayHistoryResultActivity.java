/*
 * Loads the check-history file into two lists kept index for index: the HuayCheckItem rows shown
 * in a RecyclerView and the raw JSONArray. A click reported by the adapter's listener removes that
 * index from both, then the whole file is rewritten from the remaining array.
 */
package nws.android.thailottery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import nws.android.thailottery.adapter.CheckHistoryAdapter;
import nws.android.thailottery.interfaces.OnItemClickListener;
import nws.android.thailottery.model.HuayCheckItem;
import nws.android.thailottery.utils.Common;

/**
 * Check history: the records HuaySave keeps in huay_historycheck.json, newest first (HuaySave
 * writes them in that order). A row's delete icon removes its record from the file.
 */
public class HuayHistoryResultActivity extends AppCompatActivity {

    private List<HuayCheckItem> mItems = new ArrayList<>();
    private JSONArray mJsonArray = new JSONArray();
    private CheckHistoryAdapter mAdapter;

    /**
     * Lives under MyApp.extStorageDirectory + G_FilePaht; saveHistory rewrites it in place.
     */
    private File fileHistory = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_historycheck.json");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huayhistory);

        // The file is an object whose historycheck key holds the array; element j becomes item j,
        // which keeps both lists aligned for deletes. A missing file or bad JSON lands in the
        // catch below.
        try {
            mJsonArray = new JSONObject(Common.readTextFile(this, fileHistory.getPath())).getJSONArray("historycheck");
            for (int j = 0; j < mJsonArray.length(); j++) {
                JSONObject c = mJsonArray.getJSONObject(j);
                HuayCheckItem HCI = new HuayCheckItem();
                HCI.setId(c.getInt("id"));
                HCI.setHid(c.getString("hc_id"));
                HCI.setHno(c.getString("hc_no"));
                HCI.setHdate(c.getString("hc_date"));
                HCI.setHperiods(c.getString("hc_periods"));
                HCI.setHseries(c.getString("hc_series"));
                HCI.setHresult(c.getString("hc_result"));
                HCI.setHchecktime(c.getString("hc_checktime"));
                mItems.add(HCI);
            }
        } catch (IOException | JSONException e) {
            // no file yet: an empty list
        }

        RecyclerView rvHistory = (RecyclerView) findViewById(R.id.rvHistory);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CheckHistoryAdapter(this, mItems, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside the list are ignored rather than throwing.
                if (position < 0 || position >= mItems.size()) return;
                // The same index is removed from mItems and mJsonArray so the two stay parallel
                // before the array is written back.
                mItems.remove(position);
                mJsonArray.remove(position);
                mAdapter.notifyItemRemoved(position);
                saveHistory();
            }
        });
        rvHistory.setAdapter(mAdapter);
    }

    /**
     * Rewrites the whole file as {"historycheck": [...]} from mJsonArray; a failed write is only
     * printed, so the row is gone from the screen but may remain in the file.
     */
    private void saveHistory() {
        try {
            JSONObject json = new JSONObject();
            json.put("historycheck", mJsonArray);

            FileOutputStream os = new FileOutputStream(fileHistory);
            OutputStreamWriter ows = new OutputStreamWriter(os);
            ows.append(json.toString());
            ows.close();
            os.close();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
