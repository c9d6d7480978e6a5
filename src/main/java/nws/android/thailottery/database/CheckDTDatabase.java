/*
 * Provides one shared Room database for CheckDT rows, built lazily by getDatabase and reached
 * through dao(). Because fallbackToDestructiveMigration is set, a version change that has no
 * migration drops and recreates the table, and the stored rows are lost.
 */
package nws.android.thailottery.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import nws.android.thailottery.dao.CheckDTDao;
import nws.android.thailottery.entity.CheckDT;

@Database(entities = {CheckDT.class}, version = 7, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class CheckDTDatabase extends RoomDatabase {
    public abstract CheckDTDao dao();

    private static volatile CheckDTDatabase INSTANCE;

    // Double-checked locking. The first null test skips the lock once the database exists. The
    // second test, inside the lock, stops two threads that both saw null from each building one.
    // volatile makes the finished instance visible to other threads, and the application context
    // keeps the singleton from holding an activity.
    public static CheckDTDatabase getDatabase(Context context){
        if (INSTANCE == null){
            synchronized (CheckDTDatabase.class){
                if (INSTANCE == null){
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            CheckDTDatabase.class, "checkdt_database").fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback).build();
                }
            }
        }
        return INSTANCE;
    }

    private static RoomDatabase.Callback sRoomDatabaseCallback = new Callback() {
        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };

    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {
        private final CheckDTDao mDao;

        PopulateDbAsync(CheckDTDatabase db){
            mDao = db.dao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mDao.deleteAll();
            CheckDT chk_dt = new CheckDT();
            mDao.insert(chk_dt);
            return null;
        }
    }


}
