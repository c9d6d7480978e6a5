/*
 * Two static helpers for draw data. saveHuayData records the latest draw's key, date and raw
 * "#"-separated record on the application object and in default SharedPreferences, where HuayCheck
 * later reads "huaylastdata". Concat_Huay formats a space-separated prize list to a fixed number
 * of entries and fills the gaps with "xxxxxx" placeholders through concatArray.
 */
package nws.android.thailottery.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import nws.android.thailottery.MyApp;

public class HuaySetData {

    /**
     * Stores the latest lottery data in the app and the default preferences.
     * @param app application
     * @param last period
     * @param hid lottery key
     * @param date lottery date
     * @param data raw lottery data
     */
    public static void saveHuayData(MyApp app, String last, String hid, String date, String data){
        // set data to the my app.
        app.setHUAY_Key(hid);
        // Each preference is written with its own commit, which writes at once; the boolean that
        // commit returns is ignored, so one failed write does not stop the others.
        app.setG_HUAY_Date(date);
        PreferenceManager.getDefaultSharedPreferences(app)
                .edit().putString("huaylastload", app.getHUAY_Key()).commit();
        PreferenceManager.getDefaultSharedPreferences(app)
                .edit().putString("huaylastdata", data).commit();
        PreferenceManager.getDefaultSharedPreferences(app)
                .edit().putString("huayperiod", last).commit();
    }

    /**
     * Joins the numbers with spaces, padded with placeholders up to huayLen.
     *
     * @param context context
     * @param s space separated numbers, or "x" when unknown
     * @param huayLen expected count of numbers
     * @return joined numbers
     */
    public static String Concat_Huay(Context context, String s, int huayLen) {
        StringBuilder req = new StringBuilder();

        // For null or "x", a fixed placeholder list is used for counts 5, 10, 50 and 100; any
        // other count leaves the result empty.
        if ((s == null) || (s.equals("x"))) {

            switch (huayLen) {
                case 5:
                    req.append("xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx");
                    break;
                case 10:
                    req.append("xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx");
                    break;
                case 50:
                    req.append("xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx");
                    break;
                case 100:
                    req.append("xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx xxxxxx");
                    break;
                default:
                    break;
            }
        } else {
            String[] temp = s.split(" ");
            // Padding happens only when too few numbers were given; a longer list is kept whole.
            if (temp.length < huayLen) {
                // pad with placeholder numbers
                String[] temp2 = concatArray(temp, huayLen);

                temp = temp2;
            }
            for (int g = 0; g < temp.length; g++) {
                // The separator is left off only at position huayLen - 1, so with exactly huayLen
                // entries there is no trailing space. For example, "111111 222222" with huayLen 5
                // gives "111111 222222 xxxxxx xxxxxx xxxxxx".
                if (g == (huayLen - 1)) {
                    req.append("" + temp[g]);
                } else {
                    req.append(temp[g] + " ");
                }
            }
        }
        return req.toString();
    }

    /**
     * Appends huayLen - firstArray.length placeholders after the given numbers and is called only
     * when that difference is positive. For example, 2 numbers with huayLen 5 copy 3 placeholders
     * into a 5-element array.
     */
    private static String[] concatArray(String[] firstArray, int huayLen) {
        int length = huayLen - firstArray.length;

        // placeholders
        String[] innerArrays = new String[huayLen];

        for (int i = 0; i < huayLen; i++) {
            innerArrays[i] = "xxxxxx";
        }

        String[] secondArray = innerArrays;

        String[] returnArray = new String[firstArray.length + length];
        System.arraycopy(firstArray, 0, returnArray, 0, firstArray.length);
        System.arraycopy(secondArray, 0, returnArray, firstArray.length, length);

        return returnArray;
    }
}
