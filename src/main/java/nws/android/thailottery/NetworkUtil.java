/*
 * Maps the device's active network to one of three int codes (Wi‑Fi 1, mobile 2, none 0) and
 * builds an online check on top of it. isOnline first asks getConnectivityStatus for a nonzero
 * code. Only then does it scan every interface the ConnectivityManager reports for one in the
 * CONNECTED state.
 */
package nws.android.thailottery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, or one of any other type such as Ethernet, falls through to
        // TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }
    // Tells whether the device has an active network with at least one connected interface
    public static boolean isOnline(Context context) {
        int conn = NetworkUtil.getConnectivityStatus(context);
        boolean status = false;
        // conn is positive only for the Wi‑Fi and mobile codes, so a connection of any other type
        // is reported as offline before the interfaces are checked.
        if (conn > 0) {
            final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                final NetworkInfo[] netInfoAll = cm.getAllNetworkInfo();
                if (netInfoAll != null) {
                    boolean isConnected = false;
                    // The loop has no break, so a single CONNECTED entry makes the result true,
                    // and an empty array leaves it false.
                    for (int i = 0; i < netInfoAll.length; i++) {
                        if (netInfoAll[i].getState() == NetworkInfo.State.CONNECTED)
                            isConnected = true;
                    }
                    status = isConnected;
                }
            }
        }
        return status;
    }

}
