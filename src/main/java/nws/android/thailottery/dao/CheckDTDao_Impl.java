/*
 * Stores and reads CheckDT rows in the SQLite table checkdt_table through Room. The constructor
 * builds three reusable statements on the shared RoomDatabase: an insert that skips conflicting
 * rows, a delete keyed by row_id, and a delete of every row. Each write method runs its statement
 * inside its own transaction. Each of the four read methods binds its arguments once and returns
 * LiveData whose compute step registers a table observer on its first run, reruns the query
 * whenever checkdt_table changes, and copies every cursor row into a new CheckDT. Dates cross
 * Converters as long timestamps both ways, so date filters and docdate ordering compare those
 * numbers.
 */
package nws.android.thailottery.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import nws.android.thailottery.database.Converters;
import nws.android.thailottery.entity.CheckDT;

/**
 * Every statement and query here goes through the one __db given to the constructor, so they share
 * its transactions and its invalidation tracker; writes made through this class therefore wake the
 * LiveData queries of the same database.
 */
public class CheckDTDao_Impl implements CheckDTDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call instead of recompiling the SQL
   * each time.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCheckDT;

  /**
   * Only used for deletes here, and its bind writes just row_id, so a CheckDT passed to delete
   * needs nothing but a correct row_id.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCheckDT;

  /**
   * Shared statement for deleteAll; it must be released after each use so later calls can acquire
   * it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CheckDTDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckDT = new EntityInsertionAdapter<CheckDT>(__db) {
      @Override
      public String createQuery() {
        // The sixteen columns listed here must stay in the same order as the bind indexes 1 to 16
        // below. nullif turns a bound row_id of 0 into NULL, so an entity whose id was never set
        // is not stored with the literal key 0. OR IGNORE makes a row that breaks a uniqueness
        // constraint be skipped silently rather than throwing.
        return "INSERT OR IGNORE INTO `checkdt_table`(`row_id`,`docno`,`docdate`,`cardid`,`cardnum`,`priceunit`,`deductrate`,`deductamt`,`totolamt`,`huaykey`,`huayno`,`huaydate`,`huaypreriod`,`huayseries`,`huayaward`,`huayawardshow`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckDT value) {
        // row_id is a primitive int widened to long; 0 here reaches SQL as NULL because of the
        // nullif in the query.
        stmt.bindLong(1, value.row_id);
        if (value.mDocno == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mDocno);
        }
        final Long _tmp;
        // The Date is stored as a long from Converters; a null Date or a null result from the
        // converter is written as SQL NULL instead of being unboxed, which would throw.
        _tmp = Converters.dateToTimestamp(value.mDocDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.mCardid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mCardid);
        }
        // Primitive fields cannot be null, so they are bound directly; an unset field is written
        // as 0 rather than NULL.
        stmt.bindLong(5, value.mCardnum);
        // The float amounts are bound as doubles. Reading them back with getFloat narrows them
        // again, so a value such as 0.1f round-trips to the same float.
        stmt.bindDouble(6, value.mPriceunit);
        stmt.bindDouble(7, value.mDeductrate);
        stmt.bindDouble(8, value.mDeductamt);
        stmt.bindDouble(9, value.mTotolAmt);
        if (value.mHuayKey == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.mHuayKey);
        }
        if (value.mHuayNo == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.mHuayNo);
        }
        if (value.mHuaydate == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.mHuaydate);
        }
        if (value.mHuayPreriod == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.mHuayPreriod);
        }
        if (value.mHuaySeries == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.mHuaySeries);
        }
        if (value.mHuayAward == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.mHuayAward);
        }
        if (value.mHuayAwardShow == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.mHuayAwardShow);
        }
      }
    };
    this.__deletionAdapterOfCheckDT = new EntityDeletionOrUpdateAdapter<CheckDT>(__db) {
      @Override
      public String createQuery() {
        // Matches exactly one row by row_id; if no row has that id the statement changes nothing
        // and raises no error.
        return "DELETE FROM `checkdt_table` WHERE `row_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckDT value) {
        stmt.bindLong(1, value.row_id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of checkdt_table is removed.
        final String _query = "DELETE FROM checkdt_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(CheckDT note) {
    // Wrapping the single insert in a transaction makes it commit as one unit and lets Room notify
    // observers once it ends.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckDT.insert(note);
      // If insert throws, this line is skipped and endTransaction in the finally block rolls the
      // change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CheckDT note) {
    __db.beginTransaction();
    try {
      // handle binds only row_id from note and runs the DELETE, so other fields of note may differ
      // from the stored row.
      __deletionAdapterOfCheckDT.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction starts and released only in the finally block, so the
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE with no arguments; on an empty table it simply affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement is never handed to another caller
      // while this transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CheckDT>> getAllDatas() {
    // docdate holds the long timestamp, so ascending order is oldest first; SQLite sorts NULL
    // dates before all others in ascending order.
    final String _sql = "SELECT * from checkdt_table ORDER BY docdate ASC";
    // Takes a pooled query object with zero arguments; it is kept for the life of the returned
    // LiveData and only returned to the pool in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs whenever the LiveData becomes active or is invalidated, and each run reads the
    // whole result again into a new list.
    return new ComputableLiveData<List<CheckDT>>() {
      private Observer _observer;

      @Override
      protected List<CheckDT> compute() {
        // The observer is created on the first compute only, so repeated recomputations do not
        // register duplicates.
        if (_observer == null) {
          _observer = new Observer("checkdt_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks this LiveData stale so compute reruns and active observers receive the fresh
              // list after any change to checkdt_table.
              invalidate();
            }
          };
          // Added as a weak observer, so the tracker does not keep this LiveData alive; the
          // _observer field keeps the observer reachable while the LiveData itself is.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound statement is reused on every rerun, so the query and its arguments stay
        // fixed for the life of this LiveData.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name rather than position, so a missing column throws
          // IllegalArgumentException here instead of silently reading the wrong data.
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("row_id");
          final int _cursorIndexOfMDocno = _cursor.getColumnIndexOrThrow("docno");
          final int _cursorIndexOfMDocDate = _cursor.getColumnIndexOrThrow("docdate");
          final int _cursorIndexOfMCardid = _cursor.getColumnIndexOrThrow("cardid");
          final int _cursorIndexOfMCardnum = _cursor.getColumnIndexOrThrow("cardnum");
          final int _cursorIndexOfMPriceunit = _cursor.getColumnIndexOrThrow("priceunit");
          final int _cursorIndexOfMDeductrate = _cursor.getColumnIndexOrThrow("deductrate");
          final int _cursorIndexOfMDeductamt = _cursor.getColumnIndexOrThrow("deductamt");
          final int _cursorIndexOfMTotolAmt = _cursor.getColumnIndexOrThrow("totolamt");
          final int _cursorIndexOfMHuayKey = _cursor.getColumnIndexOrThrow("huaykey");
          final int _cursorIndexOfMHuayNo = _cursor.getColumnIndexOrThrow("huayno");
          final int _cursorIndexOfMHuaydate = _cursor.getColumnIndexOrThrow("huaydate");
          final int _cursorIndexOfMHuayPreriod = _cursor.getColumnIndexOrThrow("huaypreriod");
          final int _cursorIndexOfMHuaySeries = _cursor.getColumnIndexOrThrow("huayseries");
          final int _cursorIndexOfMHuayAward = _cursor.getColumnIndexOrThrow("huayaward");
          final int _cursorIndexOfMHuayAwardShow = _cursor.getColumnIndexOrThrow("huayawardshow");
          // Sized from the cursor's row count so the list does not grow while rows are added; an
          // empty table yields an empty list, never null.
          final List<CheckDT> _result = new ArrayList<CheckDT>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckDT _item;
            _item = new CheckDT();
            _item.row_id = _cursor.getInt(_cursorIndexOfRowId);
            _item.mDocno = _cursor.getString(_cursorIndexOfMDocno);
            final Date _tmpMDocDate;
            final Long _tmp;
            // NULL is checked first because reading a NULL column as long gives 0, which would
            // turn a missing date into the epoch instead of null.
            if (_cursor.isNull(_cursorIndexOfMDocDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfMDocDate);
            }
            // Converters turns the timestamp back into a Date; a null timestamp is passed through
            // to it unchanged.
            _tmpMDocDate = Converters.fromTimestamp(_tmp);
            _item.mDocDate = _tmpMDocDate;
            _item.mCardid = _cursor.getString(_cursorIndexOfMCardid);
            _item.mCardnum = _cursor.getInt(_cursorIndexOfMCardnum);
            // The four amounts are read as floats, matching the float fields of CheckDT.
            _item.mPriceunit = _cursor.getFloat(_cursorIndexOfMPriceunit);
            _item.mDeductrate = _cursor.getFloat(_cursorIndexOfMDeductrate);
            _item.mDeductamt = _cursor.getFloat(_cursorIndexOfMDeductamt);
            _item.mTotolAmt = _cursor.getFloat(_cursorIndexOfMTotolAmt);
            _item.mHuayKey = _cursor.getString(_cursorIndexOfMHuayKey);
            _item.mHuayNo = _cursor.getString(_cursorIndexOfMHuayNo);
            _item.mHuaydate = _cursor.getString(_cursorIndexOfMHuaydate);
            _item.mHuayPreriod = _cursor.getString(_cursorIndexOfMHuayPreriod);
            _item.mHuaySeries = _cursor.getString(_cursorIndexOfMHuaySeries);
            _item.mHuayAward = _cursor.getString(_cursorIndexOfMHuayAward);
            _item.mHuayAwardShow = _cursor.getString(_cursorIndexOfMHuayAwardShow);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the LiveData object is garbage collected,
        // because compute may need it again on any later invalidation.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<CheckDT>> findByDocnoLike(String word) {
    // The word is wrapped in % on both sides, so it matches anywhere in docno: word "12" matches
    // docno "A123" and "12". Any % or _ inside word also acts as a wildcard, and SQLite's LIKE
    // ignores ASCII case by default.
    final String _sql = "SELECT * FROM checkdt_table WHERE docno LIKE '%' || ?|| '%' ORDER BY row_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null word makes the concatenated pattern NULL, and LIKE NULL matches no row, so the
    // LiveData then holds an empty list.
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    return new ComputableLiveData<List<CheckDT>>() {
      private Observer _observer;

      @Override
      protected List<CheckDT> compute() {
        if (_observer == null) {
          _observer = new Observer("checkdt_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // From here the row mapping is the same as in getAllDatas, but rows come back in row_id
        // order, not by date.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("row_id");
          final int _cursorIndexOfMDocno = _cursor.getColumnIndexOrThrow("docno");
          final int _cursorIndexOfMDocDate = _cursor.getColumnIndexOrThrow("docdate");
          final int _cursorIndexOfMCardid = _cursor.getColumnIndexOrThrow("cardid");
          final int _cursorIndexOfMCardnum = _cursor.getColumnIndexOrThrow("cardnum");
          final int _cursorIndexOfMPriceunit = _cursor.getColumnIndexOrThrow("priceunit");
          final int _cursorIndexOfMDeductrate = _cursor.getColumnIndexOrThrow("deductrate");
          final int _cursorIndexOfMDeductamt = _cursor.getColumnIndexOrThrow("deductamt");
          final int _cursorIndexOfMTotolAmt = _cursor.getColumnIndexOrThrow("totolamt");
          final int _cursorIndexOfMHuayKey = _cursor.getColumnIndexOrThrow("huaykey");
          final int _cursorIndexOfMHuayNo = _cursor.getColumnIndexOrThrow("huayno");
          final int _cursorIndexOfMHuaydate = _cursor.getColumnIndexOrThrow("huaydate");
          final int _cursorIndexOfMHuayPreriod = _cursor.getColumnIndexOrThrow("huaypreriod");
          final int _cursorIndexOfMHuaySeries = _cursor.getColumnIndexOrThrow("huayseries");
          final int _cursorIndexOfMHuayAward = _cursor.getColumnIndexOrThrow("huayaward");
          final int _cursorIndexOfMHuayAwardShow = _cursor.getColumnIndexOrThrow("huayawardshow");
          final List<CheckDT> _result = new ArrayList<CheckDT>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckDT _item;
            _item = new CheckDT();
            // Each row becomes a fresh CheckDT, so changing an item in one emitted list never
            // alters another emission.
            _item.row_id = _cursor.getInt(_cursorIndexOfRowId);
            _item.mDocno = _cursor.getString(_cursorIndexOfMDocno);
            final Date _tmpMDocDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfMDocDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfMDocDate);
            }
            _tmpMDocDate = Converters.fromTimestamp(_tmp);
            _item.mDocDate = _tmpMDocDate;
            _item.mCardid = _cursor.getString(_cursorIndexOfMCardid);
            _item.mCardnum = _cursor.getInt(_cursorIndexOfMCardnum);
            _item.mPriceunit = _cursor.getFloat(_cursorIndexOfMPriceunit);
            _item.mDeductrate = _cursor.getFloat(_cursorIndexOfMDeductrate);
            _item.mDeductamt = _cursor.getFloat(_cursorIndexOfMDeductamt);
            _item.mTotolAmt = _cursor.getFloat(_cursorIndexOfMTotolAmt);
            _item.mHuayKey = _cursor.getString(_cursorIndexOfMHuayKey);
            _item.mHuayNo = _cursor.getString(_cursorIndexOfMHuayNo);
            _item.mHuaydate = _cursor.getString(_cursorIndexOfMHuaydate);
            _item.mHuayPreriod = _cursor.getString(_cursorIndexOfMHuayPreriod);
            _item.mHuaySeries = _cursor.getString(_cursorIndexOfMHuaySeries);
            _item.mHuayAward = _cursor.getString(_cursorIndexOfMHuayAward);
            _item.mHuayAwardShow = _cursor.getString(_cursorIndexOfMHuayAwardShow);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the bound query to Room's pool once this LiveData can no longer recompute.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<CheckDT>> findByDocno(String word) {
    // Exact equality match on docno; rows come back in row_id order, so several lines of one
    // document keep their stored order.
    final String _sql = "SELECT * FROM checkdt_table WHERE docno = ? ORDER BY row_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null word binds NULL, and docno = NULL is never true in SQL, so the result is empty rather
    // than the rows whose docno is NULL.
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    return new ComputableLiveData<List<CheckDT>>() {
      private Observer _observer;

      @Override
      protected List<CheckDT> compute() {
        if (_observer == null) {
          _observer = new Observer("checkdt_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the exact-match query again on every invalidation, using the argument bound before
        // the LiveData was created.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("row_id");
          final int _cursorIndexOfMDocno = _cursor.getColumnIndexOrThrow("docno");
          final int _cursorIndexOfMDocDate = _cursor.getColumnIndexOrThrow("docdate");
          final int _cursorIndexOfMCardid = _cursor.getColumnIndexOrThrow("cardid");
          final int _cursorIndexOfMCardnum = _cursor.getColumnIndexOrThrow("cardnum");
          final int _cursorIndexOfMPriceunit = _cursor.getColumnIndexOrThrow("priceunit");
          final int _cursorIndexOfMDeductrate = _cursor.getColumnIndexOrThrow("deductrate");
          final int _cursorIndexOfMDeductamt = _cursor.getColumnIndexOrThrow("deductamt");
          final int _cursorIndexOfMTotolAmt = _cursor.getColumnIndexOrThrow("totolamt");
          final int _cursorIndexOfMHuayKey = _cursor.getColumnIndexOrThrow("huaykey");
          final int _cursorIndexOfMHuayNo = _cursor.getColumnIndexOrThrow("huayno");
          final int _cursorIndexOfMHuaydate = _cursor.getColumnIndexOrThrow("huaydate");
          final int _cursorIndexOfMHuayPreriod = _cursor.getColumnIndexOrThrow("huaypreriod");
          final int _cursorIndexOfMHuaySeries = _cursor.getColumnIndexOrThrow("huayseries");
          final int _cursorIndexOfMHuayAward = _cursor.getColumnIndexOrThrow("huayaward");
          final int _cursorIndexOfMHuayAwardShow = _cursor.getColumnIndexOrThrow("huayawardshow");
          final List<CheckDT> _result = new ArrayList<CheckDT>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckDT _item;
            _item = new CheckDT();
            _item.row_id = _cursor.getInt(_cursorIndexOfRowId);
            _item.mDocno = _cursor.getString(_cursorIndexOfMDocno);
            final Date _tmpMDocDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfMDocDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfMDocDate);
            }
            _tmpMDocDate = Converters.fromTimestamp(_tmp);
            _item.mDocDate = _tmpMDocDate;
            _item.mCardid = _cursor.getString(_cursorIndexOfMCardid);
            _item.mCardnum = _cursor.getInt(_cursorIndexOfMCardnum);
            _item.mPriceunit = _cursor.getFloat(_cursorIndexOfMPriceunit);
            _item.mDeductrate = _cursor.getFloat(_cursorIndexOfMDeductrate);
            _item.mDeductamt = _cursor.getFloat(_cursorIndexOfMDeductamt);
            _item.mTotolAmt = _cursor.getFloat(_cursorIndexOfMTotolAmt);
            _item.mHuayKey = _cursor.getString(_cursorIndexOfMHuayKey);
            _item.mHuayNo = _cursor.getString(_cursorIndexOfMHuayNo);
            _item.mHuaydate = _cursor.getString(_cursorIndexOfMHuaydate);
            _item.mHuayPreriod = _cursor.getString(_cursorIndexOfMHuayPreriod);
            _item.mHuaySeries = _cursor.getString(_cursorIndexOfMHuaySeries);
            _item.mHuayAward = _cursor.getString(_cursorIndexOfMHuayAward);
            _item.mHuayAwardShow = _cursor.getString(_cursorIndexOfMHuayAwardShow);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as the other queries: the statement is freed only with the LiveData
        // itself.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<CheckDT>> findByDocnoDistinct(final Date startDate,
      final Date endDate) {
    // BETWEEN includes both ends: with start 1000 and end 2000, rows dated 1000 and 2000 both
    // match. GROUP BY docno leaves one row per docno, and SQLite takes the other columns, row_id
    // included, from some row of each group, so only docno is certain to be the same for all rows
    // of that group.
    final String _sql = "SELECT DISTINCT docno, docdate, cardid, cardnum, priceunit, deductrate,deductamt, totolamt, huaykey, huayno, huaydate, huaypreriod, huayseries, huayaward, huayawardshow, row_id FROM checkdt_table WHERE docdate BETWEEN ? AND ? GROUP BY docno ORDER BY row_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // startDate is turned into a timestamp the same way stored dates are, so the comparison is
    // between longs; a null date binds NULL and BETWEEN then matches no row.
    _tmp = Converters.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The second placeholder takes the end of the range; passing startDate later than endDate
    // gives an empty result, not a swapped range.
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = Converters.dateToTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    return new ComputableLiveData<List<CheckDT>>() {
      private Observer _observer;

      @Override
      protected List<CheckDT> compute() {
        if (_observer == null) {
          _observer = new Observer("checkdt_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The result cursor lists the columns in the order of the SELECT, with row_id last, which
        // is why the lookups below follow that order.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMDocno = _cursor.getColumnIndexOrThrow("docno");
          final int _cursorIndexOfMDocDate = _cursor.getColumnIndexOrThrow("docdate");
          final int _cursorIndexOfMCardid = _cursor.getColumnIndexOrThrow("cardid");
          final int _cursorIndexOfMCardnum = _cursor.getColumnIndexOrThrow("cardnum");
          final int _cursorIndexOfMPriceunit = _cursor.getColumnIndexOrThrow("priceunit");
          final int _cursorIndexOfMDeductrate = _cursor.getColumnIndexOrThrow("deductrate");
          final int _cursorIndexOfMDeductamt = _cursor.getColumnIndexOrThrow("deductamt");
          final int _cursorIndexOfMTotolAmt = _cursor.getColumnIndexOrThrow("totolamt");
          final int _cursorIndexOfMHuayKey = _cursor.getColumnIndexOrThrow("huaykey");
          final int _cursorIndexOfMHuayNo = _cursor.getColumnIndexOrThrow("huayno");
          final int _cursorIndexOfMHuaydate = _cursor.getColumnIndexOrThrow("huaydate");
          final int _cursorIndexOfMHuayPreriod = _cursor.getColumnIndexOrThrow("huaypreriod");
          final int _cursorIndexOfMHuaySeries = _cursor.getColumnIndexOrThrow("huayseries");
          final int _cursorIndexOfMHuayAward = _cursor.getColumnIndexOrThrow("huayaward");
          final int _cursorIndexOfMHuayAwardShow = _cursor.getColumnIndexOrThrow("huayawardshow");
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("row_id");
          // There is one list entry per distinct docno within the date range, not one per stored
          // row.
          final List<CheckDT> _result = new ArrayList<CheckDT>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckDT _item;
            _item = new CheckDT();
            _item.mDocno = _cursor.getString(_cursorIndexOfMDocno);
            final Date _tmpMDocDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMDocDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfMDocDate);
            }
            _tmpMDocDate = Converters.fromTimestamp(_tmp_2);
            _item.mDocDate = _tmpMDocDate;
            _item.mCardid = _cursor.getString(_cursorIndexOfMCardid);
            _item.mCardnum = _cursor.getInt(_cursorIndexOfMCardnum);
            _item.mPriceunit = _cursor.getFloat(_cursorIndexOfMPriceunit);
            _item.mDeductrate = _cursor.getFloat(_cursorIndexOfMDeductrate);
            _item.mDeductamt = _cursor.getFloat(_cursorIndexOfMDeductamt);
            _item.mTotolAmt = _cursor.getFloat(_cursorIndexOfMTotolAmt);
            _item.mHuayKey = _cursor.getString(_cursorIndexOfMHuayKey);
            _item.mHuayNo = _cursor.getString(_cursorIndexOfMHuayNo);
            _item.mHuaydate = _cursor.getString(_cursorIndexOfMHuaydate);
            _item.mHuayPreriod = _cursor.getString(_cursorIndexOfMHuayPreriod);
            _item.mHuaySeries = _cursor.getString(_cursorIndexOfMHuaySeries);
            _item.mHuayAward = _cursor.getString(_cursorIndexOfMHuayAward);
            _item.mHuayAwardShow = _cursor.getString(_cursorIndexOfMHuayAwardShow);
            // row_id comes from the row SQLite picked for the group, so calling delete with this
            // item removes only that one stored row, not every row with this docno.
            _item.row_id = _cursor.getInt(_cursorIndexOfRowId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Frees the two-argument statement when the LiveData is collected; until then every
        // recompute reuses the same date range.
        _statement.release();
      }
    }.getLiveData();
  }
}
