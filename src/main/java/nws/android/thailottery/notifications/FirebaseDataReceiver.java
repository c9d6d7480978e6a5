/*
 * Turns an incoming broadcast that carries extras into a status-bar notification that opens
 * PreloadActivity. onReceive logs the event and passes the intent to onNotification only when it
 * has an extras bundle. onNotification copies the mid, body, title, open and image extras into a
 * new activity intent, wraps that intent in a PendingIntent and posts the result under the fixed
 * id 777. Because the id is fixed, each new notification replaces the one already shown instead of
 * stacking beside it.
 */
package nws.android.thailottery.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import nws.android.thailottery.PreloadActivity;
import nws.android.thailottery.R;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = FirebaseDataReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Receive Data from Firebase");
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            onNotification(context, intent);
        }
    }

    /**
     * A missing mid makes get() return null and toString() throw, so nothing is shown unless mid is
     * present. Any other missing extra is left null.
     */
    void onNotification(Context context, Intent intent) {

        String mid = null;
        String message = null;
        String title = null;
        String open = null;
        String image = null;

        try {
            mid = intent.getExtras().get("mid").toString();
            message = intent.getExtras().getString("gcm.notification.body");
            title = intent.getExtras().getString("title");
            open = intent.getExtras().getString("open");
            image = intent.getExtras().getString("image");
        } catch (Exception ignored) { }

        if(intent != null && mid != null)
        {
            Intent notiIntent = new Intent(context, PreloadActivity.class);
            // With SINGLE_TOP, a PreloadActivity already on top gets this intent through
            // onNewIntent instead of a new instance. CLEAR_TOP first removes any activities above
            // an existing instance.
            notiIntent.setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            notiIntent.putExtra("mid", mid);
            notiIntent.putExtra("open", open);
            notiIntent.putExtra("image", image);
            notiIntent.putExtra("title", title);
            notiIntent.putExtra("message", message);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // notification, so its extras are overwritten with those of the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, notiIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            NotificationCompat.Builder noti = new NotificationCompat.Builder(context);
            noti.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(
                                    context.getResources(), R.mipmap.ic_launcher)
                    )
                    .setTicker("Lottery")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent);

            Notification notification = noti.build();
            // Assigning flags replaces whatever the builder set. FLAG_AUTO_CANCEL is therefore
            // added again here. FLAG_INSISTENT repeats the alert sound until the notification is
            // cancelled or opened.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The constant id means a later message replaces the earlier notification rather than
            // adding a second one.
            manager.notify(777, notification);
        }
    }
}
