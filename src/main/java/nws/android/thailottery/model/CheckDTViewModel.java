/*
 * View model that builds a CheckDTRepository from the application and a fixed array of condition
 * strings. It takes the repository's LiveData list once, at construction, and passes insert and
 * delete straight through to that repository.
 */
package nws.android.thailottery.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import java.util.List;

import nws.android.thailottery.Repository.CheckDTRepository;
import nws.android.thailottery.entity.CheckDT;

public class CheckDTViewModel extends AndroidViewModel {
    private CheckDTRepository mRepository;
    private LiveData<List<CheckDT>> mAllDatas;
    private String[] mConditions;
    /**
     * This constructor takes an extra argument, so the default AndroidViewModel factory cannot
     * create it; a custom ViewModelProvider.Factory must supply the conditions, which then stay
     * fixed for this instance.
     */
    public CheckDTViewModel(@NonNull Application application, String[] Conditions) {
        super(application);
        mConditions = Conditions;
        mRepository = new CheckDTRepository(application, mConditions);
        mAllDatas = mRepository.getAllDatas();
    }
    public LiveData<List<CheckDT>> getAllDatas() { return mAllDatas;}

    public void insert(CheckDT data) {
        mRepository.insert(data);
    }

    public void delete(CheckDT data) {
        mRepository.delete(data);
    }
}
