package nws.android.thailottery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import nws.android.thailottery.model.HistoryResultItem;

/**
 * SQLite store of the background auto-check: table history, one row per draw key (his_id) and
 * checked number (his_data) with the prize text found (his_value).
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "huay_history.db";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (his_id TEXT, his_data TEXT, his_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }

    /**
     * Every row of history.
     */
    public List<HistoryResultItem> getHistory() {
        List<HistoryResultItem> mItems = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT his_id, his_data, his_value FROM history", null);
        while (cursor.moveToNext()) {
            HistoryResultItem item = new HistoryResultItem();
            item.setHis_id(cursor.getString(0));
            item.setHis_data(cursor.getString(1));
            item.setHis_value(cursor.getString(2));
            mItems.add(item);
        }
        cursor.close();
        db.close();
        return mItems;
    }

    /**
     * Runs one statement that returns no rows (INSERT, DELETE, UPDATE).
     */
    public void setCursor(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }
}
