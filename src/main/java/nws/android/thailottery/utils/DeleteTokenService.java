package nws.android.thailottery.utils;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Drops the old messaging token: deletes the instance id, removes pref "firebase_token_regid" and
 * stores the token issued after that in "new_firebase_token_regid". Deleting the instance id drops
 * the topic subscriptions, so "registrationComplete" then tells PreloadActivity to subscribe
 * again. Runs on the worker thread.
 */
public class DeleteTokenService extends IntentService {
    private static final String TAG = DeleteTokenService.class.getSimpleName();

    public DeleteTokenService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            prefs.edit().remove("firebase_token_regid").commit();

            String token = FirebaseInstanceId.getInstance().getToken();
            if (token != null) {
                prefs.edit().putString("new_firebase_token_regid", token).commit();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
            }
        } catch (IOException e) {
            Log.e(TAG, "Token delete failed", e);
        }
    }
}
