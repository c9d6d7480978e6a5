/*
 * Room data access for the won-ticket rows in checkdt_table. Insert skips a row that breaks a
 * table constraint instead of replacing it. Delete takes one row or all rows. Each read returns a
 * LiveData list that Room refreshes when the table changes. The reads list every row by document
 * date, match a docno exactly or as a substring, or give one row per docno within a docdate range.
 */
package nws.android.thailottery.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.Date;
import java.util.List;

import nws.android.thailottery.entity.CheckDT;

@Dao
public interface CheckDTDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(CheckDT note);

    @Delete
    void delete(CheckDT note);

    @Query("DELETE FROM checkdt_table")
    void deleteAll();

    @Query("SELECT * from checkdt_table ORDER BY docdate ASC")
    LiveData<List<CheckDT>> getAllDatas();

    @Query("SELECT * FROM checkdt_table WHERE docno LIKE '%' || :word|| '%' ORDER BY row_id ASC")
    LiveData<List<CheckDT>> findByDocnoLike(String word);

    @Query("SELECT * FROM checkdt_table WHERE docno = :word ORDER BY row_id ASC")
    LiveData<List<CheckDT>> findByDocno(String word);

    /**
     * GROUP BY docno keeps one row per document, and SQLite takes the other columns from one row
     * of each group.
     */
    @Query("SELECT DISTINCT docno, docdate, cardid, cardnum, priceunit, deductrate,deductamt, totolamt, huaykey, huayno, huaydate, huaypreriod, huayseries, huayaward, huayawardshow, row_id FROM checkdt_table WHERE docdate BETWEEN :startDate AND :endDate GROUP BY docno ORDER BY row_id ASC")
    LiveData<List<CheckDT>> findByDocnoDistinct(Date startDate, Date endDate);
}
