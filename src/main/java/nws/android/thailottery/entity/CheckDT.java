/*
 * Maps one row of checkdt_table: each field becomes the column named in its @ColumnInfo, and
 * getter and setter pairs give a second way to reach the public fields. Every column is NOT NULL,
 * so each String field and mDocDate must be set before a row is inserted. A freshly constructed
 * object leaves them null.
 */
package nws.android.thailottery.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "checkdt_table")
public class CheckDT {
    /**
     * With autoGenerate on an int key, a row_id of 0 at insert lets SQLite assign the next id; any
     * other value is written as given.
     */
    @PrimaryKey(autoGenerate=true)
    public int row_id;
     /**
      * These accessors read and write row_id, the table's key, under the name mID.
      */
     public int getmID(){return row_id;}
    public void setmID(@NonNull int key){row_id = key;}

    @NonNull
    @ColumnInfo(name = "docno")
    public String mDocno;
    public String getmDocno(){return mDocno;}
    public void setmDocno(@NonNull String docno){ mDocno = docno;}

    /**
     * The column is INTEGER, so the Converters class named on the database turns Date into an
     * integer value on write and back into a Date on read.
     */
    @NonNull
    @ColumnInfo(name = "docdate")
    public Date mDocDate;
    public Date getmDocDate(){return mDocDate;}
    public void setmDocDate(@NonNull Date docdate){mDocDate = docdate;}

    @NonNull
    @ColumnInfo(name = "cardid")
    public String mCardid;
    public String getmCardid(){return mCardid;}
    public void setmCardid(@NonNull String cardid){ mCardid = cardid;}

    @NonNull
    @ColumnInfo(name = "cardnum")
    public int mCardnum;
    public int getmCardnum(){return mCardnum;}
    public void setmCardnum(@NonNull int cardnum){mCardnum = cardnum;}

    /**
     * Stored in a REAL column; widening the float to SQLite's 8-byte REAL and narrowing it again
     * on read returns the same float.
     */
    @NonNull
    @ColumnInfo(name = "priceunit")
    public float mPriceunit;
    public float getmPriceunit(){return mPriceunit;}
    public void setmPriceunit(@NonNull float priceunit){ mPriceunit = priceunit;}

    @NonNull
    @ColumnInfo(name = "deductrate")
    public float mDeductrate;
    public float getmDeductrate(){return mDeductrate;}
    public void setmDeductrate(@NonNull float deductrate){ mDeductrate = deductrate;}

    @NonNull
    @ColumnInfo(name = "deductamt")
    public float mDeductamt;
    public float getmDeductamt(){return mDeductamt;}
    public void setmDeductamt(@NonNull float deductamt){ mDeductamt = deductamt;}

    @NonNull
    @ColumnInfo(name = "totolamt")
    public float mTotolAmt;
    public float getmTotolAmt(){return mTotolAmt;}
    public void setmTotolAmt(@NonNull float totolamt){ mTotolAmt = totolamt;}

    @NonNull
    @ColumnInfo(name = "huaykey")
    public String mHuayKey;
    public String getmHuayKey(){return mHuayKey;}
    public void setmHuayKey(@NonNull String huaykey){ mHuayKey = huaykey;}

    @NonNull
    @ColumnInfo(name = "huayno")
    public String mHuayNo;
    public String getmHuayNo(){return mHuayNo;}
    public void setmHuayNo(@NonNull String huayno){ mHuayNo = huayno;}

    /**
     * Kept as plain TEXT, unlike docdate, so no converter applies, and the stored form is exactly
     * the string the caller sets.
     */
    @NonNull
    @ColumnInfo(name = "huaydate")
    public String mHuaydate;
    public String getmHuaydate(){return mHuaydate;}
    public void setmHuaydate(@NonNull String huaydate){ mHuaydate = huaydate;}

    @NonNull
    @ColumnInfo(name = "huaypreriod")
    public String mHuayPreriod;
    public String getmHuayPreriod(){return mHuayPreriod;}
    public void setmHuayPreriod(@NonNull String huaypreriod){ mHuayPreriod = huaypreriod;}

    @NonNull
    @ColumnInfo(name = "huayseries")
    public String mHuaySeries;
    public String getmHuaySeries(){return mHuaySeries;}
    public void setmHuaySeries(@NonNull String huayseries){ mHuaySeries = huayseries;}

    @NonNull
    @ColumnInfo(name = "huayaward")
    public String mHuayAward;
    public String getmHuayAward(){return mHuayAward;}
    public void setmHuayAward(@NonNull String huayaward){ mHuayAward = huayaward;}

    @NonNull
    @ColumnInfo(name = "huayawardshow")
    public String mHuayAwardShow;
    public String getmHuayAwardShow(){return mHuayAwardShow;}
    public void setmHuayAwardShow(@NonNull String huayawardshow){ mHuayAwardShow = huayawardshow;}

}
