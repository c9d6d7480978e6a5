package nws.android.thailottery.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import nws.android.thailottery.PreloadActivity;
import nws.android.thailottery.R;
import nws.android.thailottery.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM messages, filters them by the user's notification settings in Config, and posts one
 * notification that opens PreloadActivity.
 */
public class FireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = FireBaseMessagingService.class.getSimpleName();

    private String timestamp = "";

    /**
     * A first token: PreloadActivity subscribes the topics on "registrationComplete".
     */
    @Override
    public void onNewToken(String token) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // There are two types of messages data messages and notification messages. Data messages are handled
        // here in onMessageReceived whether the app is in the foreground or background. Data messages are the type
        // traditionally used with GCM. Notification messages are only received here in onMessageReceived when the app
        // is in the foreground. When the app is in the background an automatically generated notification is displayed.
        // When the user taps on the notification they are returned to the app. Messages containing both notification
        // and data payloads are treated as notification messages. The Firebase console always sends notification
        // messages.

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage == null) return;
        final String tag = remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getTag();
        if (tag != null) {
            // A "news2day" tag needs both the message and News2Day settings, and a "global" tag
            // needs the message and Alldevices settings. Any other tag passes. & evaluates both
            // sides, which gives the same result as && for these plain booleans.
            if (tag.equals("news2day") & !(Config.pref_Notify_Message & Config.pref_Notify_News2Day))
                return;
            if (tag.equals("global") & !(Config.pref_Notify_Message & Config.pref_Notify_Alldevices))
                return;
        }
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            final String wTitle=remoteMessage.getData().get("title");
            if ( wTitle != null ) {
                // The same rule applied to the data title. This exact title needs News2Day, any
                // other non-null title needs Alldevices, and a missing title skips the check.
                if (wTitle.equals("ข่าวสาร-หวย") & !(Config.pref_Notify_Message & Config.pref_Notify_News2Day))
                    return;
                if (!wTitle.equals("ข่าวสาร-หวย") & !(Config.pref_Notify_Message & Config.pref_Notify_Alldevices))
                    return;
            }

            try {
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataNewMessage(json,remoteMessage);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void handleDataNewMessage(JSONObject json,RemoteMessage remoteMessage) {
        Log.e(TAG, "push json: " + json.toString());
        String title="";
        String message="";
        String id="";
        String imageUrl="";
        String openwith="";
        try {
            // The body comes from the notification part (the data's "message" when there is none)
            // and the rest from the data part. If mid is missing, getString throws JSONException
            // and nothing is posted; a missing title, open or image is left empty.
            message = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : json.optString("message");
            id = json.getString("mid");
            title = json.optString("title");
            openwith = json.optString("open");
            imageUrl = json.optString("image");
            Log.e(TAG, "mid: " +  id);
            Log.e(TAG, "title: " + title);
            Log.e(TAG, "openwith: " + openwith);
            Log.e(TAG, "imageUrl: " + imageUrl);

            // Creates an Intent for the Activity
            int requestCode=(int) System.currentTimeMillis();
            Intent intent = new Intent(this, PreloadActivity.class);
            // If PreloadActivity is already on top, it gets the new extras through onNewIntent
            // instead of a new instance being started.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("mid",id);
            intent.putExtra("open",openwith);
            intent.putExtra("image",imageUrl);
            intent.putExtra("title",title);
            intent.putExtra("message",message);

            PendingIntent pendingIntent = PendingIntent.getActivity(this,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);

            // Since android Oreo notification channel is needed.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "default_channel_id");

            mBuilder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round))
                    .setTicker("Lottery")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setContentInfo(message)
                    .setGroupSummary(true);

            Notification notification=mBuilder.build();
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_GROUP_SUMMARY;

           NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The fixed id 777 makes each new message replace the previous notification instead of
            // adding another one.
            notificationManager.notify(777, notification);
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
         } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());

        }
    }



    private static int getRequestCode(){

        Random rand = new Random ();
        return rand.nextInt(900000) + 100;
    }




}
