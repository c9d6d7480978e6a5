/*
 * Replays tapped push notifications: push() builds the Intent a notification carries, starts
 * PreloadActivity with it and returns the Intent it starts next. Routing follows mid and open:
 * paperlist, comment and votes pick their own screens, a news id opens ViewNewsActivity or
 * WebviewActivity according to open, and 99999 goes to MainActivity or DashBoardActivity depending
 * on huay_autocheck.json. Every case starts from the same stored notifydate value.
 */
package nws.android.thailottery;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** A tapped push notification starts PreloadActivity with its extras; each id opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private Application app;

    @Before
    public void grant() {
        app = TestSupport.grantPermissions();
        // Written before each case, so every case reads the same notifydate.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("notifydate", "16 ธันวาคม 2569-079903-67-449 209 768 564").commit();
    }

    /** The Intent FireBaseMessagingService puts in the notification (title null: a push without one). */
    private Intent push(String mid, String title, String open) throws InterruptedException {
        Intent intent = new Intent(app, PreloadActivity.class);
        // Same flags as the notification's Intent: an existing PreloadActivity at the top is
        // reused instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("mid", mid);
        intent.putExtra("open", open);
        intent.putExtra("image", "img.jpg");
        // A null title leaves the extra out entirely, as a push without one would.
        if (title != null) intent.putExtra("title", title);
        intent.putExtra("message", "msg " + mid);
        // Each call builds a fresh PreloadActivity.
        Intent next = TestSupport.nextStarted(Robolectric.buildActivity(PreloadActivity.class, intent).setup().get());
        return next;
    }

    private static void assertScreen(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paperList() throws Exception {
        Intent next = push("paperlist", "Papers", "inweb");
        assertScreen(WebviewActivity.class, next);
        assertEquals("PAPERLIST", next.getStringExtra("load_data"));
        // The paper list gets the push's image value as its load id.
        assertEquals("img.jpg", next.getStringExtra("load_id"));
    }

    @Test
    public void commentsAndVotesGetLatestDrawKey() throws Exception {
        Intent next = push("comment", "Comments", "inact");
        assertScreen(CommentPaginationActivity.class, next);
        // Comments and votes both get the draw key 20261216.
        assertEquals("20261216", next.getStringExtra("HUAY_KEY"));
        // FB_ID here and FB_NAME below are expected empty.
        assertEquals("", next.getStringExtra("FB_ID"));
        next = push("votes", "Votes", "inact");
        assertScreen(HuayVoteActivity.class, next);
        assertEquals("20261216", next.getStringExtra("HUAY_KEY"));
        assertEquals("", next.getStringExtra("FB_NAME"));
    }

    @Test
    public void resultPushOpensAutoCheckWhenPendingElseDashboard() throws Exception {
        File auto = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_autocheck.json");
        // With one entry still false, the result push opens MainActivity with load_autocheck
        // "true".
        Files.write(auto.toPath(), "{\"autocheck\":[{\"ac_status\":\"true\"},{\"ac_status\":\"false\"}]}".getBytes());
        Intent next = push("99999", "Result", "inact");
        assertScreen(MainActivity.class, next);
        assertEquals("true", next.getStringExtra("load_autocheck"));

        // With all entries true, the same push reaches the dashboard, its extras forwarded and the
        // news id left at "none".
        Files.write(auto.toPath(), "{\"autocheck\":[{\"ac_status\":\"true\"}]}".getBytes());
        next = push("99999", "Result", "inact");
        assertScreen(DashBoardActivity.class, next);
        assertEquals("99999", next.getStringExtra("mid"));
        assertEquals("msg 99999", next.getStringExtra("message"));
        assertEquals("Result", next.getStringExtra("title"));
        assertEquals("inact", next.getStringExtra("open"));
        assertEquals("none", next.getStringExtra("news_id"));
    }

    @Test
    public void newsOpensByOpenWithAndWritesNewsFile() throws Exception {
        // The mid "42.0" becomes the five-digit id 00042.
        Intent next = push("42.0", "News", "inact");
        assertScreen(ViewNewsActivity.class, next);
        assertEquals("00042", next.getStringExtra("load_id"));
        File news = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "News.txt");
        // News.txt gets three lines: a fixed heading, the id and the message.
        assertEquals("แจ้งข่าวสาร-หวย\n00042\nmsg 42.0",
                new String(Files.readAllBytes(news.toPath()), StandardCharsets.UTF_8));

        // open "inweb" sends the news id to the web page instead of the article screen.
        next = push("00043", "News", "inweb");
        assertScreen(WebviewActivity.class, next);
        assertEquals("NEWS", next.getStringExtra("load_data"));
        assertEquals("00043", next.getStringExtra("load_id"));

        // a push without a title still opens by its open value
        next = push("00044", null, "inact");
        assertScreen(ViewNewsActivity.class, next);
        assertEquals("00044", next.getStringExtra("load_id"));
    }
}
