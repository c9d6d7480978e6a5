/*
 * Gives callers one place to read and change CheckDT records through the DAO taken from
 * CheckDTDatabase. The constructor picks a single query from the optional datas array and keeps
 * the resulting LiveData in mAllDatas, which getAllDatas returns unchanged for the life of the
 * object. Writes go through insert and delete, each of which starts a new AsyncTask so the DAO
 * call runs off the calling thread and the method returns before the write finishes.
 */
package nws.android.thailottery.Repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nws.android.thailottery.dao.CheckDTDao;
import nws.android.thailottery.database.CheckDTDatabase;
import nws.android.thailottery.entity.CheckDT;

public class CheckDTRepository {

    private CheckDTDao mDao;
    /**
     * Fixed at construction, so a different filter needs a new repository.
     */
    private LiveData<List<CheckDT>> mAllDatas;


    /**
     * datas is null or a mode string at index 0 followed by its arguments: LIKE and AS read
     * datas[1], while DISTINCT reads datas[1] and datas[2] as start and end times.
     */
    public CheckDTRepository (Application application, String[] datas){

        CheckDTDatabase db = CheckDTDatabase.getDatabase (application);
        mDao = db.dao ();

        if(datas==null){
            mAllDatas = mDao.getAllDatas ();
        }else {
            String mode = datas[0];
            if(mode.equals ("LIKE")){
                mAllDatas = mDao.findByDocnoLike ( datas[1] );
            }
            if(mode.equals ("AS")){
                mAllDatas = mDao.findByDocno ( datas[1] );
            }
            if(mode.equals ("DISTINCT")){
                // Both bounds must match this pattern exactly: day-month-year, then 24-hour time
                // with seconds.
                DateFormat format = new SimpleDateFormat ( "dd-MM-yyyy HH:mm:ss" );
                Date startDate = null;
                Date endDate = null;
                // On a ParseException the trace is printed and the query still runs: a failed
                // start leaves both dates null, and a failed end leaves only endDate null.
                try {
                    startDate = format.parse ( datas[1] );
                    endDate = format.parse ( datas[2] );
                } catch (ParseException E) {
                    E.printStackTrace ();
                }
                mAllDatas = mDao.findByDocnoDistinct ( startDate,endDate );
            }
            if(mode.equals ("DEL")){

            }
        }
    }

    public LiveData<List<CheckDT>> getAllDatas() {
        return mAllDatas;
    }

    public void insert(CheckDT newData) {
        // Returns at once; the insert happens later on the task's background thread.
        new CheckDTRepository.insertAsyncTask (mDao).execute (newData);
    }


    public void delete(CheckDT delData) {
        new CheckDTRepository.deleteAsyncTask (mDao).execute (delData);
    }

    /**
     * Static, so the task holds only the DAO and not the repository; only params[0] is written, so
     * any further arguments to execute are ignored.
     */
    private static class insertAsyncTask extends AsyncTask<CheckDT, Void, Void> {

        private CheckDTDao mAsyncTaskDao;

        insertAsyncTask(CheckDTDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final CheckDT... params) {
            mAsyncTaskDao.insert (params[0]);
            return null;
        }

    }

    /**
     * Works like insertAsyncTask but deletes params[0].
     */
    private static class deleteAsyncTask extends AsyncTask<CheckDT, Void, Void> {

        private CheckDTDao mAsyncTaskDao;

        deleteAsyncTask(CheckDTDao dao) {
            mAsyncTaskDao = dao;

        }

        @Override
        protected Void doInBackground(final CheckDT... params) {
            mAsyncTaskDao.delete (params[0]);
            return null;
        }
    }




}
