/*
 * Requests permissions for an activity. requestPermission stores the listener and request code,
 * then asks the system only for permissions still denied, or calls onSuccess at once when none
 * are. The activity must pass its onRequestPermissionsResult here, and this class answers only for
 * the stored code. Each new request replaces the stored listener and code.
 */
package nws.android.thailottery.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and reports the outcome to the listener: onSuccess when
 * all are granted, onFailed when any is refused.
 */
public class RequestPermissionHandler {

    private RequestPermissionListener mListener;
    private int mRequestCode;

    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        mListener = listener;
        mRequestCode = requestCode;

        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                needed.add(permission);
        }

        // An empty permissions array leaves the list empty, so onSuccess runs straight away.
        if (needed.isEmpty())
            listener.onSuccess();
        else
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code belong to other callers and are ignored.
        if (requestCode != mRequestCode) return;

        // A cancelled request comes back with no results.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }

        if (granted)
            mListener.onSuccess();
        else
            mListener.onFailed();
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
