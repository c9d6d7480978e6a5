/*
 * Pulls lottery result fields out of a saved HTML page by fixed line positions and packs them into
 * one delimited string. MakeHuay_DataView reads Huay.txt line by line and keeps chosen lines as
 * HTML-stripped text. It also gathers two multi-line ranges, then joins ten fields with #SPLIT# in
 * a fixed order that a reader must split in the same order. Progess_success is set to 100 only
 * after a build completes, and this code never resets it.
 */
package nws.android.thailottery.utils;

import android.content.Context;
import android.text.Html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import nws.android.thailottery.Utils;

public class MakeHuayDataView {
    Utils utility;
    /**
     * Static, so it is shared by all callers and stays 100 after the first completed build.
     */
    public static int Progess_success = 0;
    /**
     * Reads Huay.txt from the given directory and joins the parsed result rows
     * with "#SPLIT#".
     *
     * @param extStorage
     *            - directory that holds Huay.txt
     * @param cont
     *            - the context
     * @return the joined result fields
     * @throws Exception
     *             if parsing fails
     */
    public static String MakeHuay_DataView(String extStorage,Context cont) throws Exception
    {
        String m_DATE="",m_AWARD1="",m_AWARD_3="",m_AWARD_2="",m_AWARD11="",m_AWARD_Special="";
        String m_AWARD2 = "",m_AWARD3 = "",m_AWARD4 = "",m_AWARD5 = "";
        String m_AWARD_4 = "",m_AWARD_5 = "";
        // Starting at null lets finally skip close when opening fails. A missing file raises
        // FileNotFoundException, which is caught, so every field stays empty and the result is
        // just nine #SPLIT# separators.
        BufferedReader myReader = null;
        try {
            File myFile = new File(extStorage , "Huay.txt");
            FileInputStream fIn = new FileInputStream(myFile);
            myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            String aDataRow = "";
            int rl = 0;
            //skip the first character.
            myReader.read();
            while ((aDataRow = myReader.readLine()) != null) {
                rl++;
                switch (rl) {
                    case 7: m_DATE = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    case 13: m_AWARD1 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    case 22: m_AWARD_3 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    case 32:  m_AWARD_2 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    // The special prize row drops its headings and is split on newlines. sx[1] and
                    // sx[2] each give two leading characters, so "12…" and "34…" yield "1234".
                    // Fewer than three parts or a part shorter than two characters throws an
                    // unchecked exception that escapes the method after the reader is closed.
                    case 33:
                        String sRow  = aDataRow.replace("รางวัลที่หนึ่งพิเศษ\n","");
                        sRow  = sRow.replace("กลุ่มที่ 1 รางวัลละ 30 ล้านบาท ชุดที่ ","\n");
                        sRow  = sRow.replace("กลุ่มที่ 2 รางวัลละ 20 ล้านบาท ชุดที่ ","");
                        String sp = Html.fromHtml(sRow).toString();
                        String[]  sx = sp.split("\n");
                        m_AWARD_Special = sx[1].substring(0,2) + sx[2].substring(0,2);
                        break;
                    case 46: m_AWARD11 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    case 48: m_AWARD2 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    case 50: m_AWARD3 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    case 68: m_AWARD_4 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    case 86: m_AWARD_5 = Html.fromHtml(aDataRow.trim()).toString();
                        break;
                    default:break;
                }
                if(rl >= 68 && rl <= 72)
                {
                    m_AWARD4 = m_AWARD4 +  Html.fromHtml(aDataRow.trim()) + " ";
                }
                // Ten lines, 90 through 99, are joined with spaces.
                if(rl >= 90 && rl <= 99)
                {
                    m_AWARD5 = m_AWARD5 +  Html.fromHtml(aDataRow.trim()) + " ";
                }
            }
            // Shorter file: fall back to the single-row values
            if(rl < 99)
            {
                m_AWARD4 = m_AWARD_4;
                m_AWARD5 = m_AWARD_5;
            }
        } catch (IOException e) {
            // A read error is only logged, and the fields read so far are still joined and
            // returned.
            e.printStackTrace();
        } finally {
            // close itself can throw an IOException, and that one leaves the method.
            if (myReader != null) myReader.close();
        }

        // Only the last four fields are trimmed. An empty field still keeps its slot, so there are
        // always ten positions.
        String huayList = (m_DATE)+"#SPLIT#"+(m_AWARD1)+"#SPLIT#"+(m_AWARD_3)+"#SPLIT#"+(m_AWARD_2)+"#SPLIT#"+(m_AWARD_Special)+"#SPLIT#"+(m_AWARD11)+"#SPLIT#"+(m_AWARD2.trim())+"#SPLIT#"+(m_AWARD3.trim())+"#SPLIT#"+(m_AWARD4.trim())+"#SPLIT#"+(m_AWARD5.trim()) ;
        Progess_success = 100;
        return huayList;
    }

}
