/*
 * Checks that FireBaseMessagingService turns a push into one notification whose content Intent
 * opens PreloadActivity carrying the push's mid, open, image, title and message. A push arrives
 * either through onMessageReceived or as the RECEIVE broadcast that the Firebase library turns
 * into a message, and the static Config notify flags decide per topic whether anything is posted.
 */
package nws.android.thailottery;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import nws.android.thailottery.notifications.FireBaseMessagingService;
import nws.android.thailottery.utils.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message or the push broadcast posts the notification that opens PreloadActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit makes a new instance for each case, so these fields are set up anew every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @After
    public void topicsOn() {
        // The Config flags are static, so without this the switched-off case would leave topics
        // off for the cases after it.
        Config.pref_Notify_Message = Config.pref_Notify_News2Day = Config.pref_Notify_Alldevices = true;
    }

    private static Map<String, String> push(String title) {
        Map<String, String> data = new HashMap<>();
        data.put("mid", "00042");
        data.put("title", title);
        data.put("open", "inact");
        // The query string checks that the image URL passes through unchanged.
        data.put("image", "https://img.example/news/42.jpg?size=large");
        // The colon and slash check that the message text passes through unchanged.
        data.put("message", "ผลสลาก: งวดนี้ / ตรวจได้แล้ว");
        return data;
    }

    private void assertOpensPreload(Notification shown, String title, String message) {
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        assertEquals(message, shadowOf(shown).getContentText().toString());
        // The Intent saved inside the notification's PendingIntent.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PreloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("00042", open.getStringExtra("mid"));
        assertEquals("inact", open.getStringExtra("open"));
        assertEquals("https://img.example/news/42.jpg?size=large", open.getStringExtra("image"));
        assertEquals(title, open.getStringExtra("title"));
        assertEquals(message, open.getStringExtra("message"));
    }

    @Test
    public void messagePostsNotificationOpeningPreload() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        Map<String, String> data = push("ข่าวสาร-หวย");
        // the text comes from the notification part, the rest from the data
        data.remove("message");
        // Topic global with both a data part and a notification part.
        service.onMessageReceived(new RemoteMessage("/topics/global", data,
                new RemoteMessage.Notification("ข่าวสาร-หวย", "ผลสลาก: งวดนี้ / ตรวจได้แล้ว", "global")));
        assertEquals(1, notifications.size());
        // The push is posted under id 777.
        assertOpensPreload(notifications.getNotification(777), "ข่าวสาร-หวย", "ผลสลาก: งวดนี้ / ตรวจได้แล้ว");
    }

    @Test
    public void topicSwitchedOffPostsNothing() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        // Only news2day is switched off.
        Config.pref_Notify_News2Day = false;
        // Sent without a notification part; the next one has one.
        service.onMessageReceived(new RemoteMessage("/topics/news2day", push("ข่าวสาร-หวย"), null));
        service.onMessageReceived(new RemoteMessage("/topics/news2day", push("งวดใหม่"),
                new RemoteMessage.Notification("งวดใหม่", "body", "news2day")));
        // Neither message on the switched-off topic posts anything.
        assertEquals(0, notifications.size());
        // the all-devices topic is still on: a message titled for it passes
        service.onMessageReceived(new RemoteMessage("/topics/global", push("งวดใหม่"), null));
        // The global message titled for all devices posts one notification.
        assertEquals(1, notifications.size());
        Config.pref_Notify_Alldevices = false;
        // cancelAll removes that notification so the count starts from 0 again.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("/topics/global", push("งวดใหม่"), null));
        // With all devices switched off too, the same global message posts nothing.
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushBroadcastPostsNotificationOpeningPreload() {
        // The action of a Firebase push broadcast; setPackage keeps it to this app's receivers.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        Map<String, String> data = push("ข่าวสาร-หวย");
        for (String key : new String[]{"mid", "title", "open", "image"}) received.putExtra(key, data.get(key));
        // The text travels under the notification body key.
        received.putExtra("gcm.notification.body", data.get("message"));
        received.putExtra("from", "/topics/global");
        app.sendBroadcast(received);
        // The broadcast is delivered when the main looper runs.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, notifications.size());
        assertOpensPreload(notifications.getNotification(777), "ข่าวสาร-หวย", "ผลสลาก: งวดนี้ / ตรวจได้แล้ว");
    }
}
