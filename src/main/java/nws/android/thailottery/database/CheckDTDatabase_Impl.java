/*
 * Opens the SQLite file behind CheckDTDatabase and describes its one table to Room.
 * createOpenHelper wraps a delegate in RoomOpenHelper, and that delegate creates or drops
 * checkdt_table. It also checks the table's real shape against the expected one after a migration
 * and passes create and open events on to registered callbacks. The invalidation tracker watches
 * checkdt_table so that observers hear of writes, and dao() builds one CheckDTDao_Impl per
 * database instance on first use.
 */
package nws.android.thailottery.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import nws.android.thailottery.dao.CheckDTDao;
import nws.android.thailottery.dao.CheckDTDao_Impl;

public class CheckDTDatabase_Impl extends CheckDTDatabase {
  private volatile CheckDTDao _checkDTDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 given to the delegate matches version 7 in the @Database annotation. RoomOpenHelper
    // compares the first hash string passed below with the one stored in room_master_table, so a
    // schema that changed without a version bump is caught on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL, and AUTOINCREMENT stops SQLite from reusing the id of a
        // deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checkdt_table` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `docno` TEXT NOT NULL, `docdate` INTEGER NOT NULL, `cardid` TEXT NOT NULL, `cardnum` INTEGER NOT NULL, `priceunit` REAL NOT NULL, `deductrate` REAL NOT NULL, `deductamt` REAL NOT NULL, `totolamt` REAL NOT NULL, `huaykey` TEXT NOT NULL, `huayno` TEXT NOT NULL, `huaydate` TEXT NOT NULL, `huaypreriod` TEXT NOT NULL, `huayseries` TEXT NOT NULL, `huayaward` TEXT NOT NULL, `huayawardshow` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keeping the identity hash in a fixed row with id 42 lets each later open read it back
        // for that comparison.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"69da7e3d18bfc964592f7811a429ee29\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `checkdt_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and the invalidation tracker is initialised before any user
        // callback runs, so a callback's queries find a ready database and a tracked table.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected table after a migration: 16 columns, all NOT NULL, with row_id at
        // primary-key position 1 and every other column at 0, which marks it as not part of the
        // key.
        final HashMap<String, TableInfo.Column> _columnsCheckdtTable = new HashMap<String, TableInfo.Column>(16);
        _columnsCheckdtTable.put("row_id", new TableInfo.Column("row_id", "INTEGER", true, 1));
        _columnsCheckdtTable.put("docno", new TableInfo.Column("docno", "TEXT", true, 0));
        _columnsCheckdtTable.put("docdate", new TableInfo.Column("docdate", "INTEGER", true, 0));
        _columnsCheckdtTable.put("cardid", new TableInfo.Column("cardid", "TEXT", true, 0));
        _columnsCheckdtTable.put("cardnum", new TableInfo.Column("cardnum", "INTEGER", true, 0));
        _columnsCheckdtTable.put("priceunit", new TableInfo.Column("priceunit", "REAL", true, 0));
        _columnsCheckdtTable.put("deductrate", new TableInfo.Column("deductrate", "REAL", true, 0));
        _columnsCheckdtTable.put("deductamt", new TableInfo.Column("deductamt", "REAL", true, 0));
        _columnsCheckdtTable.put("totolamt", new TableInfo.Column("totolamt", "REAL", true, 0));
        _columnsCheckdtTable.put("huaykey", new TableInfo.Column("huaykey", "TEXT", true, 0));
        _columnsCheckdtTable.put("huayno", new TableInfo.Column("huayno", "TEXT", true, 0));
        _columnsCheckdtTable.put("huaydate", new TableInfo.Column("huaydate", "TEXT", true, 0));
        _columnsCheckdtTable.put("huaypreriod", new TableInfo.Column("huaypreriod", "TEXT", true, 0));
        _columnsCheckdtTable.put("huayseries", new TableInfo.Column("huayseries", "TEXT", true, 0));
        _columnsCheckdtTable.put("huayaward", new TableInfo.Column("huayaward", "TEXT", true, 0));
        _columnsCheckdtTable.put("huayawardshow", new TableInfo.Column("huayawardshow", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckdtTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckdtTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckdtTable = new TableInfo("checkdt_table", _columnsCheckdtTable, _foreignKeysCheckdtTable, _indicesCheckdtTable);
        final TableInfo _existingCheckdtTable = TableInfo.read(_db, "checkdt_table");
        // Opening fails, with both table descriptions in the message, if TableInfo.read finds any
        // difference in column names, types, nullability, key, foreign keys or indices.
        if (! _infoCheckdtTable.equals(_existingCheckdtTable)) {
          throw new IllegalStateException("Migration didn't properly handle checkdt_table(nws.android.thailottery.entity.CheckDT).\n"
                  + " Expected:\n" + _infoCheckdtTable + "\n"
                  + " Found:\n" + _existingCheckdtTable);
        }
      }
    }, "69da7e3d18bfc964592f7811a429ee29", "af6b960d8ad4da551975f4a610978b9c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "checkdt_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, the checkpoint and VACUUM can all be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `checkdt_table`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM sit in finally, so they run even if the delete throws. The
      // checkpoint copies write-ahead log pages back into the main file. VACUUM is skipped while
      // an outer transaction is still open, because SQLite cannot vacuum inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CheckDTDao dao() {
    // Same double-checked lazy creation as the database singleton, but per database instance;
    // volatile makes the built DAO visible across threads.
    if (_checkDTDao != null) {
      return _checkDTDao;
    } else {
      synchronized(this) {
        if(_checkDTDao == null) {
          _checkDTDao = new CheckDTDao_Impl(this);
        }
        return _checkDTDao;
      }
    }
  }
}
