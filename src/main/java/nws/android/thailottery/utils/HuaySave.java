/*
 * Adds one check record to a JSON history file under the app's external storage path and keeps the
 * earlier records. saveJSON builds the new HuayCheckItem first, then parses the existing file into
 * further items placed after it, so the list runs newest first. getJsonArray then turns the list
 * back into JSON objects, and the whole file is rewritten.
 */
package nws.android.thailottery.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nws.android.thailottery.MyApp;
import nws.android.thailottery.model.HuayCheckItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaySave {
   /**
    * Returns true in every case: read, parse and write failures are only printed or ignored, so
    * callers cannot tell whether the record was saved.
    */
   public static boolean saveJSON(MyApp app, String no, String date, String periods, String series, String result) {

        // history items to store
        List<HuayCheckItem> Huaycheckitem = new ArrayList<>();

        // get time
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(Calendar.getInstance().getTime());

        // json to store
        String data_json_file = null;

        // use an empty history when the file doesn't exist yet.
        File dirjson = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_historycheck.json");
        // When the file is missing this empty document is kept, because the FileInputStream below
        // throws FileNotFoundException, which the empty catch swallows.
        if (!dirjson.exists()) {
            data_json_file = "{ \n" +
                    "\"historycheck\":\n" +
                    "\t[\n" +
                    "\t] \n" +
                    "}";
        }
        try {

            FileInputStream is = new FileInputStream(dirjson);

            // available() is taken as the whole file size, and the file is read in one call and
            // decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            data_json_file = new String(buffer, "UTF-8");
        } catch (IOException e) {}

        HuayCheckItem checkItem = new HuayCheckItem();
        checkItem.setId(0);
        checkItem.setHid(app.getHUAY_Key());
        checkItem.setHno(no);
        checkItem.setHdate(date);
        checkItem.setHperiods(periods);
        checkItem.setHseries(series);
        // The no-match message from HuayCheck ends with a newline, which is dropped before the
        // message is stored.
        if (result.equals("ท่านไม่ถูกรางวัล ใดๆ เลย\n")) {
            result = "ท่านไม่ถูกรางวัล ใดๆ เลย";
        }
        checkItem.setHresult(result);
        checkItem.setHchecktime(formattedDate);
        Huaycheckitem.add(checkItem);

        //parse the stored json and append its entries after the new one.
        JSONObject jObject = null;
        try {
            // If the stored text is not valid JSON or lacks "historycheck", the outer catch leaves
            // only the new item in the list, and the rewrite below replaces the old history with
            // that single record.
            jObject = new JSONObject(data_json_file);

            JSONArray subArray = jObject.getJSONArray("historycheck");
            for (int j = 0; j < subArray.length(); j++) {
              // An entry that is not an object or lacks a key is skipped; the others are kept.
              try {
                JSONObject c = subArray.getJSONObject(j);
                HuayCheckItem HCI = new HuayCheckItem();
                // This id is not what gets written, because getJsonArray renumbers every entry by
                // its position in the list.
                HCI.setId((j + 1));
                HCI.setHid(c.getString("id"));
                HCI.setHid(c.getString("hc_id"));
                HCI.setHno(c.getString("hc_no"));
                HCI.setHdate(c.getString("hc_date"));
                HCI.setHperiods(c.getString("hc_periods"));
                HCI.setHseries(c.getString("hc_series"));
                HCI.setHresult(c.getString("hc_result"));
                HCI.setHchecktime(c.getString("hc_checktime"));
                Huaycheckitem.add(HCI);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (Huaycheckitem.size() > 0) {
                JSONArray jsonArray =  getJsonArray(Huaycheckitem);
                JSONObject json = new JSONObject();

                try {
                    json.put("historycheck", jsonArray);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                try {
                    dirjson.createNewFile();
                    // FileOutputStream truncates the file, so the full list, new record first,
                    // replaces the old contents.
                    FileOutputStream os = new FileOutputStream(dirjson);
                    OutputStreamWriter ows = new OutputStreamWriter(os);
                    ows.append(json.toString());
                    ows.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {}

        return true;
    }
    /**
     * Turns the items into objects with the keys id and hc_id to hc_checktime. The id is the
     * position plus one, so three items get 1, 2 and 3, and an item whose put fails is left out.
     */
    static JSONArray getJsonArray(List<HuayCheckItem> huayCheckitem) {
        JSONArray jarray = new JSONArray();
        if (huayCheckitem.size() > 0) {
            for (int i = 0; i < huayCheckitem.size(); i++) {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("id", (i + 1));
                    jobj.put("hc_id", huayCheckitem.get(i).getHid());
                    jobj.put("hc_no", huayCheckitem.get(i).getHno());
                    jobj.put("hc_date", huayCheckitem.get(i).getHdate());
                    jobj.put("hc_periods", huayCheckitem.get(i).getHperiods());
                    jobj.put("hc_series", huayCheckitem.get(i).getHseries());
                    jobj.put("hc_result", huayCheckitem.get(i).getHresult());
                    jobj.put("hc_checktime", huayCheckitem.get(i).getHchecktime());
                    jarray.put(jobj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jarray;
    }
}
