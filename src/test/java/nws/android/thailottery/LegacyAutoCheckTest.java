/*
 * Follows the automatic number check from boot to notification: the boot broadcast schedules a
 * repeating alarm, each alarm starts a download task that runs on a single-thread executor put in
 * place of AsyncTask's, and a found result starts NotificationIntentService, which the case runs
 * by hand. The numbers saved in Check.txt are matched against the page, and MainActivity, opened
 * from the notification, lists one history row per kept number with its prize text.
 */
package nws.android.thailottery;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import nws.android.thailottery.notifications.NotificationIntentService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot -> alarm -> NotificationEventReceiver downloads huay.htm, checks Check.txt, history, notification. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAutoCheckTest {

    private HttpServer server;
    /**
     * One thread runs queued tasks in order; fire() depends on that to wait for the download.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // shutdownNow interrupts a download still running, so nothing carries into the next case.
        background.shutdownNow();
    }

    /** Delivers the alarm's broadcast and lets the receiver's download task end. */
    private void fire(ShadowAlarmManager alarms) throws Exception {
        // Fires the repeating alarm that the boot broadcast scheduled.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Delivers the alarm's broadcast on the main looper, which queues the download on the
        // executor.
        shadowOf(getMainLooper()).idle();
        // The empty task can only run after the queued download ends, so waiting on it (up to 20
        // seconds) waits for the download.
        background.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // Runs the task's completion step, which the main looper delivers.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bootAlarmDownloadsChecksNumbersAndNotifies() throws Exception {
        Application app = TestSupport.grantPermissions();
        server = TestSupport.serve("/huay.htm", TestSupport.huayPage());
        // Makes AsyncTask use the executor that fire() waits on.
        ShadowPausedAsyncTask.overrideExecutor(background);
        String dir = MyApp.extStorageDirectory + MyApp.G_FilePaht;
        // kept: six digits above zero; dropped: 5 or 7 digits, letters, 000000
        Files.write(new File(dir, "Check.txt").toPath(), String.join("\n", "123456", "222000", "000444", "123457",
                "200002", "300001", "400003", "500009", "987650", "12345", "1234567", "abcdef", "000000").getBytes());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 10 × 60 × 1000 = 600000 ms, ten minutes between alarms.
        assertEquals(10 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());

        // a results page that is not there (404): nothing is checked, no notification (the first
        // alarm in this process: the receiver keeps its flags in static fields)
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A base URL under which huay.htm does not exist, so the server answers 404.
        prefs.edit().putString("app_wsl", TestSupport.baseUrl(server) + "gone/").commit();
        fire(alarms);
        // No service was started, so nothing was checked.
        assertNull(shadowOf(app).getNextStartedService());

        // Back to the real base URL: the page is now found.
        prefs.edit().putString("app_wsl", TestSupport.baseUrl(server)).commit();
        fire(alarms);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on this thread, so its files and notification exist
        // once it returns.
        Robolectric.buildIntentService(NotificationIntentService.class, service).create().handleIntent();

        assertEquals(109, Files.readAllLines(new File(dir, "Huay.txt").toPath()).size());
        // The check's notification is posted under id 1.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.str_details_autocheck_yes_notify), shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // the notification's screen lists the history rows: draw key, number, prize text
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The list is the first child of the content view.
        ListView rows = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        Map<String, String> history = new HashMap<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // A limit of 2 keeps further line breaks inside the prize text.
            String[] row = ((String) rows.getItemAtPosition(i)).split("\n", 2);
            // "20190316" plus two spaces is 10 characters, so substring(10) leaves only the
            // number.
            assertTrue(row[0], row[0].startsWith("20190316  "));
            history.put(row[0].substring(10), row[1]);
        }
        // Nine numbers survive Check.txt's filter, one map entry each.
        assertEquals(9, history.size());
        String[][] won = {{"123456", "รางวัลที่    1"}, {"123456", "เลขท้าย 2 ตัว"}, {"222000", "เลขหน้า 3 ตัว"},
                {"000444", "เลขท้าย 3 ตัว"}, {"123457", "ข้างเคียง"}, {"200002", "รางวัลที่  2"},
                {"300001", "รางวัลที่  3"}, {"400003", "รางวัลที่  4"}, {"500009", "รางวัลที่  5"}};
        // 123456 wins two prizes, so its text must contain both labels.
        for (String[] w : won) assertTrue(w[0] + ": " + history.get(w[0]), history.get(w[0]).contains(w[1]));
        // 987650 is kept but wins nothing, so its prize text is empty.
        assertEquals("", history.get("987650"));
        assertTrue(prefs.getBoolean("autocheck", false));
    }
}
