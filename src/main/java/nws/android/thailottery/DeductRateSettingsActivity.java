/*
 * Edits award settings kept as JSON of the form {"deduct_rate":[{variant_name, variant_data1,
 * variant_data2}]} in huay_deductrate.json under the app's external folder. LoadData reads the
 * file off the main thread. If reading throws, it builds defaults from two resource arrays, with
 * deduction 0 and each award's prize. onPostExecute adds one vertical row per entry to the grid,
 * holding a name label and two number fields found later by tag. On back, saveData walks the grid
 * rows in order, strips % from the first field and rewrites the file, but only if every entry
 * reached the grid.
 */
package nws.android.thailottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nws.android.thailottery.model.DynamicDataItem;
import nws.android.thailottery.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for the percentage deducted from the user's sum..
 * preference file: huay_deductrate.json
 */
public class DeductRateSettingsActivity extends AppCompatActivity {

    /**
     * Rebuilt from the grid on each save, then serialized by getJsonArray.
     */
    private List<DynamicDataItem> mDynamicDataItem = new ArrayList<>();

    private GridLayout mGridLayout;

    /**
     * Assigned only in saveData; onPostExecute uses a local variable of the same name.
     */
    private JSONArray mJsonArray;

    // Set once every entry is on the grid; a file that did not load fully is not overwritten.
    private boolean mLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_dynamically);

        mGridLayout = (GridLayout) findViewById(R.id.gridData);

        // saveData builds the same path from AppFolder and the file name, so reads and writes
        // target one file.
        String fPath = MyApp.extStorageDirectory + MyApp.G_FilePaht +"huay_deductrate.json";
        new LoadData(this).execute(fPath);
    }

    /*
    This is a protected method that will load image from web
     */
    protected Bitmap loadImage(String urlemg) {
        Bitmap image = null;
        Log.v("utl2--",urlemg);
        URL imgUrl = null;

        try {
            imgUrl = new URL(urlemg);

        } catch (MalformedURLException e) {

            e.printStackTrace();

        }

        try {

            // Connects and decodes on the calling thread; an IOException is printed and the method
            // returns null.
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            image = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Takes a file path and returns JSON text. The read runs in the background, and the grid is
     * built on the main thread in onPostExecute.
     */
    private class LoadData extends AsyncTask<String, Void, String> {

        public DeductRateSettingsActivity activity;

        ProgressDialog pDialog;

        public LoadData(DeductRateSettingsActivity activity) {
            this.activity = activity;

        }

        protected void onPreExecute() {

            super.onPreExecute();

            ImageView imgIcon = (ImageView) findViewById(R.id.setIcon);
            imgIcon.setImageResource(R.drawable.ic_settings_white_48dp);

            TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
            tvHeader.setText("กำหนดค่า เงินรางวัล/หัก%");

            pDialog = new ProgressDialog(DeductRateSettingsActivity.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be cancelled, so it blocks input until onPostExecute dismisses
            // it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            String fileProfile = args[0];

            Log.d("MainActivity", "before try:");

            try {
                Log.d("MainActivity", "in try:");
                // If readTextFile throws, control falls through to the defaults below.
                String mJson =  Common.readTextFile(this.activity, fileProfile);
                return mJson;
            }catch (Exception e){
                e.printStackTrace();
            }

            // no file yet: every award with its prize and no deduction
            String[] mAwardNames = getResources().getStringArray(R.array.huay_award_names);
            // Prizes are read at each index of the names array, so entry n becomes {variant_name:
            // names[n], variant_data1: "0", variant_data2: prizes[n] as text}.
            int[] mAwardPrizes = getResources().getIntArray(R.array.huay_award_prizes);
            JSONArray mAwards = new JSONArray();
            try {
                for (int n = 0; n < mAwardNames.length; n++)
                    mAwards.put(new JSONObject().put("variant_name", mAwardNames[n]).put("variant_data1", "0").put("variant_data2", String.valueOf(mAwardPrizes[n])));
                return new JSONObject().put("deduct_rate", mAwards).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Null only if building the defaults failed. Parsing null then throws inside
            // onPostExecute's try, so mLoaded stays false and saveData writes nothing.
            return null;
        }


        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            pDialog.dismiss();

            try {

                // A parse error or missing key stops the loop. Rows already added stay on screen,
                // but mLoaded stays false.
                JSONObject mJsonObject = new JSONObject(s);

                JSONArray mJsonArray = mJsonObject.getJSONArray("deduct_rate");

                for (int n = 0; n < mJsonArray.length(); n++) {
                    JSONObject object = (JSONObject) mJsonArray.get(n);

                    LinearLayout rowLayout = new LinearLayout(DeductRateSettingsActivity.this);
                    LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.MATCH_PARENT);
                    rowLayout.setGravity(Gravity.CENTER);
                    rowLayout.setOrientation(LinearLayout.VERTICAL);
                    rowLayout.setLayoutParams(rowLayoutParams);
                    // Each entry adds exactly one child to the grid, which lets saveData read rows
                    // back in JSON order.
                    mGridLayout.addView(rowLayout);

                    // IMAGE
                    final ImageView imgIcon = new ImageView(DeductRateSettingsActivity.this);
                    LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imgParam.gravity = Gravity.CENTER;
                    imgIcon.setLayoutParams(imgParam);
                    rowLayout.addView(imgIcon);

                    TextView editName = new TextView(DeductRateSettingsActivity.this);
                    // saveData finds the three views again through the tags name, data1 and data2.
                    editName.setTag("name");
                    editName.setLayoutParams(new LinearLayout.LayoutParams(390, ViewGroup.LayoutParams.WRAP_CONTENT));
                    editName.setText(object.get("variant_name").toString());
                    editName.setTextColor(getResources().getColor(R.color.colorButton_Text));
                    editName.setTextSize(18);
                    editName.bringToFront();
                    editName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    rowLayout.addView(editName);

                    EditText editData1 = new EditText(DeductRateSettingsActivity.this);
                    editData1.setTag("data1");
                    editData1.setLayoutParams(new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A percent sign is added for display, e.g. 5 shows as 5%; saveData removes
                    // every % before saving.
                    editData1.setText(object.get("variant_data1").toString()+"%");
                    editData1.bringToFront();
                    editData1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // Allows decimal numbers; the % exists only in the initial text.
                    editData1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    rowLayout.addView(editData1);

                    EditText editData2 = new EditText(DeductRateSettingsActivity.this);
                    editData2.setTag("data2");
                    editData2.setLayoutParams(new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
                    editData2.setText(object.get("variant_data2").toString());
                    editData2.bringToFront();
                    editData2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    editData2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    rowLayout.addView(editData2);

                }
                // Reached only after every entry became a row.
                mLoaded = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Returns at once unless the grid was fully built, so a failed load never overwrites the file
     * with a partial list.
     */
    private void saveData(){

        if (!mLoaded) return;
        mDynamicDataItem.clear();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String dateTime = sdf.format(c.getTime());

        // Each grid child is expected to be a row from onPostExecute carrying all three tagged
        // views.
        for (int i = 0; i < mGridLayout.getChildCount(); i++) {

            DynamicDataItem item = new DynamicDataItem();
            View rowView = mGridLayout.getChildAt(i);

            TextView textViewName = (TextView) rowView.findViewWithTag("name");
            EditText editTextData1 = (EditText) rowView.findViewWithTag("data1");
            EditText editTextData2 = (EditText) rowView.findViewWithTag("data2");

            String strName = textViewName.getText().toString();
            String strData1 = editTextData1.getText().toString();
            String strData2 = editTextData2.getText().toString();

            item.setVariant_name(strName);
            // remove % chars..
            item.setVariant_data1(strData1.replace("%",""));
            item.setVariant_data2(strData2);

            mDynamicDataItem.add(item);

        }

        // Save to file pref.
        mJsonArray =  getJsonArray();

        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("deduct_rate",mJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The folder is not created here; if it is missing, createNewFile throws an IOException,
        // which is caught, and nothing is written.
        final File AppFolder = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht);

        File myFile = new File(AppFolder, "huay_deductrate.json");

        // if file already exists will do nothing
        try {
            // Does nothing for an existing file; the stream below truncates and rewrites the file
            // either way.
            myFile.createNewFile();

            //Write file..
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            try {
                myOutWriter.append(mJsonObject.toString());

                // Closing the writer flushes the JSON, and fOut is closed in finally even if
                // append throws.
                myOutWriter.close();
            } finally {
                fOut.close();
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        try {
            finish();
        } catch (Exception ex) {

        }
    }

    /**
     * Builds one JSON object per item in list order, with the same keys onPostExecute reads.
     */
    private JSONArray getJsonArray(){
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < mDynamicDataItem.size(); i++) {

            JSONObject jObject = new JSONObject();
            try {
                jObject.put("variant_name", mDynamicDataItem.get(i).getVariant_name());
                jObject.put("variant_data1", mDynamicDataItem.get(i).getVariant_data1());
                jObject.put("variant_data2", mDynamicDataItem.get(i).getVariant_data2());

                jsonArray.put(jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return jsonArray;
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then saveData reads the still-existing views and writes
        // the file on the main thread.
        super.onBackPressed();

        saveData();
    }

}
