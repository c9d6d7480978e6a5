/*
 * Posts a notification on a start action, after recording that an automatic check has run, with
 * text chosen by a flag from the caller. createIntentStartNotificationService stores the shared
 * preferences and that flag in static fields, and processStartNotification reads both later. The
 * factory must therefore run in the same process before the service handles a start intent. Every
 * handled intent releases any wake lock held for it through WakefulBroadcastReceiver.
 */
package nws.android.thailottery.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import nws.android.thailottery.MainActivity;
import nws.android.thailottery.R;
import nws.android.thailottery.broadcast_receivers.NotificationEventReceiver;

public class NotificationIntentService extends IntentService {

    private static final int NOTIFICATION_ID = 1;
    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";
    /**
     * Stays null until createIntentStartNotificationService runs, and processStartNotification
     * dereferences it.
     */
    private static SharedPreferences DefaulSharedPrefs =null;
    /**
     * This is static, so each factory call overwrites it. A start intent still waiting to be
     * handled sees the latest value, not the value current when that intent was built.
     */
    private static boolean bTookHuay = false;

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    public static Intent createIntentStartNotificationService(Context context,boolean tookhuay) {
        DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        bTookHuay = tookhuay;
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_START);
        return intent;
    }

    public static Intent createIntentDeleteNotification(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_DELETE);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(getClass().getSimpleName(), "onHandleIntent, started handling a notification event");
        try {
            String action = intent.getAction();
            // A delete intent matches no branch here, so only the wake-lock release in finally
            // runs for it.
            if (ACTION_START.equals(action)) {
                processStartNotification();
            }
        } finally {
            // Running this in finally releases the wake lock even if building or posting the
            // notification throws.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void processDeleteNotification(Intent intent) {
    }

    private void processStartNotification() {

        // commit writes synchronously, which this worker thread can afford.
        DefaulSharedPrefs.edit().putBoolean("autocheck", true).commit();
        String msg = getString(R.string.str_details_autocheck_no_notify);
        if(bTookHuay)
            msg = getString(R.string.str_details_autocheck_yes_notify);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.str_title_autocheck_notify))
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher);



        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("load_history","LoadHistory");
        // Request code 1 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for this
        // notification and refreshes its extras each time.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                1,
                mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.setDeleteIntent(NotificationEventReceiver.getDeleteIntent(this));


        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1, so a repeated check replaces the earlier notification.
        manager.notify(NOTIFICATION_ID, builder.build());

    }

}
