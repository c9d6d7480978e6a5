/*
 * Compares one ticket number against the latest draw record kept in default SharedPreferences
 * under "huaylastdata", a "#"-separated record whose fields 2 to 13 hold the period and each prize
 * group. The constructor captures the ticket number and the preferences, and chkHuay_NUMBER does
 * all the matching: it sets one of nine flags per prize kind and appends a fixed line of text for
 * each hit. The result is a four-element String array holding the overall match flag as "true" or
 * "false", the combined message, the draw period, and the nine flags joined by commas.
 */
package nws.android.thailottery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import nws.android.thailottery.MyApp;

/**
 * Helper class responsible to verify what was checked and compare with the stored lottery results
 */
public class HuayCheck {

    //current context
    private Context mContext;
    // private vars.
    private boolean mCheckHuay_Match = false;
    private String mMessage_Correct = "";
    /**
     * Nine flags in the order the result string lists them: 0 is an exact match of field 3, 1
     * either number of field 9, 2 the last two digits against field 8, 3 the front three against
     * fields 4 or 5, 4 the back three against fields 6 or 7, and 5 to 8 the lists in fields 10 to
     * 13.
     */
    private boolean[] mCorrect = null;
    private String mMessage_Incorrect = "";
    /**
     * Must have at least six characters, because chkHuay_NUMBER takes substrings up to index 6 and
     * a shorter number throws StringIndexOutOfBoundsException.
     */
    private String mNumber_Check = "000000";
    private String mKeyDate = "";
    private String mKeyName = "";
    private String mPeroide = "  ";
    private String mSeries = "  ";
    private MyApp mMyApp;

    // preference manager.
    private SharedPreferences DefaulSharedPrefs;

    /**
     * Only stores its arguments and looks up the default preferences; the number and the record
     * are not checked until chkHuay_NUMBER runs.
     */
    public HuayCheck(Context context, String number, String period, String series) {
        this.mMyApp = ((MyApp) context.getApplicationContext());
        this.mContext = context;
        mNumber_Check = number;
        mPeroide = period;
        mSeries = series;
        this.DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Method responsible to check numbers
     * @return String array
     * @throws Exception
     */
    public String[] chkHuay_NUMBER() throws Exception {
        // A fresh flag array is made on each call, but mCheckHuay_Match and both message fields
        // carry over from earlier calls, so a second call on one instance repeats the text and
        // keeps an earlier match.
        mCorrect = new boolean[9];

        mCorrect[0] = false;
        mCorrect[1] = false;
        mCorrect[2] = false;
        mCorrect[3] = false;
        mCorrect[4] = false;
        mCorrect[5] = false;
        mCorrect[6] = false;
        mCorrect[7] = false;
        mCorrect[8] = false;

        // split data
        String Huay_Data = DefaulSharedPrefs.getString("huaylastdata", null);

        // getString returns null when the key was never saved, and split then throws
        // NullPointerException; a record with fewer than 14 fields throws
        // ArrayIndexOutOfBoundsException below.
        String[] huay_data = Huay_Data.split("#");

        // Index 2 is returned unchanged as the period; indices 0 and 1 are not read here.
        String Period = huay_data[2];

        String id_prize_first = huay_data[3];
        String id_Last3f = huay_data[4];
        String id_Last3f2 = huay_data[5];
        String id_Last3b = huay_data[6];
        String id_Last3b2 = huay_data[7];
        String id_Last2 = huay_data[8];
        String id_Prize_Front1 = huay_data[9];
        String id_Near_First = huay_data[10];
        String id_Prize_Second = huay_data[11];
        String id_Prize_Third = huay_data[12];
        String id_Prize_Forth = huay_data[13];

        String Message_Correct = "";

        if (mNumber_Check.equals(id_prize_first)) {
            //*    ท่านถูก รางวัลที่ 1
            Message_Correct += "*    ท่านถูก รางวัลที่    1" + "\n";
            mCorrect[0] = true;
            mCheckHuay_Match = true;
        }

        String Number_Face3 = mNumber_Check.substring(0, 3);
        String Number_Bahinde3 = mNumber_Check.substring(3, 6);

        // Each three-digit prize has two drawn numbers, so a match with either one sets the flag.
        if (id_Last3f.equals(Number_Face3) || id_Last3f2.equals(Number_Face3)) {
            //     ***   ท่านถูก รางวัลเลขหน้า 3 ตัว
            Message_Correct += "***   ท่านถูก รางวัลเลขหน้า 3 ตัว" + "\n";
            mCorrect[3] = true;
            mCheckHuay_Match = true;
        }
        if (id_Last3b.equals(Number_Bahinde3) || id_Last3b2.equals(Number_Bahinde3)) {

            //  ***ท่านถูก รางวัลเลขท้าย 3 ตัว
            Message_Correct += "   ***ท่านถูก รางวัลเลขท้าย 3 ตัว" + "\n";
            mCorrect[4] = true;
            mCheckHuay_Match = true;
        }

        if (id_Last2.equals(mNumber_Check.substring(4, 6))) {
            // **ท่านถูก รางวัลเลขท้าย 2 ตัว
            Message_Correct += "    **ท่านถูก รางวัลเลขท้าย 2 ตัว" + "\n";
            mCorrect[2] = true;
            mCheckHuay_Match = true;
        }

        // "000000" marks a prize group that has no numbers yet, so the group is skipped instead of
        // split.
        if (!id_Prize_Front1.equals("000000")) {
            String[] idPrizeFron1 = id_Prize_Front1.split(" ");
            // Field 9 is expected to hold two space-separated numbers; if the first does not match
            // and there is no second token, idPrizeFron1[1] throws ArrayIndexOutOfBoundsException.
            if (mNumber_Check.equals(idPrizeFron1[0].trim())) {
                //*     *ท่านถูก รางวัลข้างเคียงรางวัลที่  1
                Message_Correct += "*    *ท่านถูก รางวัลข้างเคียงรางวัลที่  1" + "\n";
                mCorrect[1] = true;
                mCheckHuay_Match = true;
            } else if (mNumber_Check.equals(idPrizeFron1[1].trim())) {
                //*     *ท่านถูก รางวัลข้างเคียงรางวัลที่  1
                Message_Correct += "*    *ท่านถูก รางวัลข้างเคียงรางวัลที่  1" + "\n";
                mCorrect[1] = true;
                mCheckHuay_Match = true;
            }
        }

        if (!id_Near_First.equals("000000")) {
            String[] id_nearFirst = id_Near_First.split(" ");
            // The loop stops at the first hit, so each group adds its line at most once even if
            // the number repeats in the list.
            for (int i = 0; i < id_nearFirst.length; i++) {
                if (mNumber_Check.equals(id_nearFirst[i].trim())) {
                    //**    ท่านถูก รางวัลที่  2
                    Message_Correct += "**    ท่านถูก รางวัลที่  2" + "\n";
                    mCorrect[5] = true;
                    mCheckHuay_Match = true;
                    break;
                }
            }
        }

        if (!id_Prize_Second.equals("000000")) {
            String[] idPrizeSecond = id_Prize_Second.split(" ");
            for (int i = 0; i < idPrizeSecond.length; i++) {
                if (mNumber_Check.equals(idPrizeSecond[i].trim())) {
                    // //***  ท่านถูก รางวัลที่  3
                    Message_Correct += "***   ท่านถูก รางวัลที่  3" + "\n";
                    mCorrect[6] = true;
                    mCheckHuay_Match = true;
                    break;
                }
            }
        }

        if (!id_Prize_Third.equals("000000")) {
            String[] idPrizeThurd = id_Prize_Third.split(" ");
            for (int i = 0; i < idPrizeThurd.length; i++) {
                if (mNumber_Check.equals(idPrizeThurd[i].trim())) {
                    // //****ท่านถูก รางวัลที่  4
                    Message_Correct += "****  ท่านถูก รางวัลที่  4" + "\n";
                    mCorrect[7] = true;
                    mCheckHuay_Match = true;
                    break;
                }
            }
        }

        if (!id_Prize_Forth.equals("000000")) {
            String[] idPrizeForth = id_Prize_Forth.split(" ");
            for (int i = 0; i < idPrizeForth.length; i++) {
                if (mNumber_Check.equals(idPrizeForth[i].trim())) {
                    // /***** ท่านถูก รางวัลที่  5
                    Message_Correct += "***** ท่านถูก รางวัลที่  5" + "\n";
                    mCorrect[8] = true;
                    mCheckHuay_Match = true;
                    break;
                }
            }

        }

        // result setup for the text.
        String ResultText = "";

        // The match flag is never cleared, so the no-match text is added only when nothing matched
        // in this call or in any earlier call on the same instance.
        if (!mCheckHuay_Match) {

            ResultText = "ท่านไม่ถูกรางวัล ใดๆ เลย" + "\n";

        }
        mMessage_Correct += Message_Correct;
        // The returned message is the correct lines followed by any no-match text. For a ticket
        // that matches only the last two digits, the flag element is
        // "false,false,true,false,false,false,false,false,false".
        mMessage_Incorrect += ResultText;

        // checked data here
        String Message = mMessage_Correct + mMessage_Incorrect;

        //return match flag, message, period and the per-prize flags
        return new String[]{

                String.valueOf(mCheckHuay_Match), Message, Period,

                (String.valueOf(mCorrect[0]) + "," +
                        String.valueOf(mCorrect[1]) + "," +
                        String.valueOf(mCorrect[2]) + "," +
                        String.valueOf(mCorrect[3]) + "," +
                        String.valueOf(mCorrect[4]) + "," +
                        String.valueOf(mCorrect[5]) + "," +
                        String.valueOf(mCorrect[6]) + "," +
                        String.valueOf(mCorrect[7]) + "," +
                        String.valueOf(mCorrect[8]))
        };
    }
}
