/*
 * Exercises WebviewActivity and ViewNewsActivity for the news page, the paper list and a news
 * article. Each screen starts with the from_activity, load_id and load_data extras built by
 * open(), and the HTML a WebviewActivity shows is read back from its WebView's last
 * loadDataWithBaseURL call. The cases cover a stored news page with its share menu, a missing page
 * opened from a push, the paper list image, loading with no network, and an article read from a
 * temporary storage root whose image comes from a local server and opens the image viewer.
 */
package nws.android.thailottery;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news page and paper list (WebviewActivity) and the news article (ViewNewsActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Holds the article file of the last case; JUnit deletes it after each case.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void grant() {
        app = TestSupport.grantPermissions();
    }

    @After
    public void clear() {
        // Clearing the property keeps later cases on the default storage after the article case
        // points it at the temporary folder.
        System.clearProperty("storage.root");
    }

    /**
     * from_activity names the screen it was opened from; the push case shows PushActivity making
     * back lead to MainActivity.
     */
    private Intent open(Class<?> screen, String from, String id, String data) {
        return new Intent(app, screen).putExtra("from_activity", from).putExtra("load_id", id).putExtra("load_data", data);
    }

    private String page(WebviewActivity web) {
        // Only the HTML of the last load, as the shadow recorded it.
        return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsPageFromStorageWithShareMenu() throws Exception {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class,
                open(WebviewActivity.class, "DashBoardActivity", "00001", "NEWS")).setup().get();
        TestSupport.settle(300);
        String html = page(web);
        // The page must carry the stored news, the page style and a script given by a relative
        // path.
        assertTrue(html, html.contains("079903") && html.contains("background:#f5f5f5")
                && html.contains("<script src=\"html/card-depth.js\"></script>"));
        // That relative script path must exist in the app's assets.
        assertNotNull(app.getAssets().open("html/card-depth.js"));

        // Facebook sharing goes through LoginFBActivity.
        shadowOf(web).clickMenuItem(R.id.action_facebook);
        Intent fb = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginFBActivity.class.getName(), fb.getComponent().getClassName());
        assertEquals("WebviewActivity", fb.getStringExtra("share_from"));
        // A screenshot must have been saved with content for sharing.
        assertTrue(new File(MyApp.extStorageDirectory + MyApp.G_FilePaht + "screen_share.png").length() > 0);
        shadowOf(web).clickMenuItem(R.id.action_line);
        assertEquals(LineActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).clickMenuItem(R.id.action_more);
        // "More" wraps the SharingActivity Intent in a system chooser.
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(SharingActivity.class.getName(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent().getClassName());
    }

    @Test
    public void missingNewsPageFromPushShowsErrorAndBackOpensMain() throws Exception {
        // The id 00404 has no stored news page.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class,
                open(WebviewActivity.class, "PushActivity", "00404", "NEWS")).setup().get();
        TestSupport.settle(300);
        // The failed load shows the load error toast.
        assertEquals(app.getString(R.string.msg_loaddata_error), ShadowToast.getTextOfLatestToast());
        // Opened from a push, back starts MainActivity with its news list.
        web.onBackPressed();
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("LoadNews", back.getStringExtra("load_listnews"));
    }

    @Test
    public void paperListShowsPaperImage() throws Exception {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class,
                open(WebviewActivity.class, "DashBoardActivity", "", "PAPERLIST")).setup().get();
        assertEquals(app.getString(R.string.mn_PAPERLIST), web.getTitle());
        assertTrue(page(web).contains("<img src=\"file://" + MyApp.extStorageDirectory + MyApp.G_FilePaht + "lottery_result.png\""));
    }

    @Test
    public void withoutNetworkNewsAndPaperListStopLoading() throws Exception {
        // No active network, so the activity finds itself offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String data : new String[] {"NEWS", "PAPERLIST"}) {
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class,
                    open(WebviewActivity.class, "DashBoardActivity", "00001", data)).setup().get();
            SwipeRefreshLayout swipe = web.findViewById(R.id.swipeContainer);
            swipe.setRefreshing(true);   // a swipe refresh
            // LoadData is called directly, as a retry; offline, both the spinner and the swipe
            // indicator must stop.
            web.LoadData();
            assertEquals(data, View.GONE, web.findViewById(R.id.progressBar).getVisibility());
            assertFalse(data, swipe.isRefreshing());
        }
    }

    @Test
    public void newsArticleShowsFieldsAndImageOpensViewer() throws Exception {
        // A small 8 × 6 PNG is enough for the viewer to get a drawable.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/n.png", ex -> {
            // The content length is the exact byte count of the PNG.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/n.png";
            // The article sits under the storage root in the relative tree the app reads, named
            // after its load id n7.
            File news = new File(tmp.getRoot(), "storage-bucket.example/lottery_app/lottery_news/n7.txt");
            news.getParentFile().mkdirs();
            // Each field is wrapped in tags, each on its own line.
            Files.write(news.toPath(), ("<title>\nTitle7\n</title>\n<image>\n" + url + "\n</image>\n<date>\n1 May\n</date>\n"
                    + "<source>\nsrc7\n</source>\n<details>\nFirst\nSecond\nThird\n</details>\n").getBytes(StandardCharsets.UTF_8));
            System.setProperty("storage.root", tmp.getRoot().getPath());

            ViewNewsActivity view = Robolectric.buildActivity(ViewNewsActivity.class,
                    open(ViewNewsActivity.class, "DashBoardActivity", "n7", "NEWS")).setup().get();
            TestSupport.settle(300);
            assertEquals("Title7", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
            // Date and source get fixed prefixes before their values.
            assertEquals("วันที่ : 1 May", ((TextView) view.findViewById(R.id.tvResult)).getText().toString());
            assertEquals("ที่มา : src7", ((TextView) view.findViewById(R.id.tvReference)).getText().toString());
            assertEquals("First", ((TextView) view.findViewById(R.id.tvDetails1)).getText().toString());
            // The first details line goes to tvDetails1, the rest, each with its line break, to
            // tvDetails2.
            assertEquals("Second\nThird\n", ((TextView) view.findViewById(R.id.tvDetails2)).getText().toString());

            view.findViewById(R.id.ivNews).performClick();
            Intent image = shadowOf(view).getNextStartedActivity();
            // Tapping the image passes the article's image URL and marks it as coming from the
            // web.
            assertEquals(url, image.getStringExtra("IMAGE_URL"));
            assertEquals("WEB", image.getStringExtra("LOAD_FROM"));
            ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, image).setup().get();
            ImageView shown = viewer.findViewById(R.id.ivImage);
            // Polls up to 50 times 100 ms, about 5 seconds, and stops as soon as the image shows.
            for (int i = 0; i < 50 && shown.getDrawable() == null; i++) TestSupport.settle(100);
            assertNotNull(shown.getDrawable());

            // n8 has no file under the root, so the load fails with the error toast.
            Robolectric.buildActivity(ViewNewsActivity.class,
                    open(ViewNewsActivity.class, "DashBoardActivity", "n8", "NEWS")).setup();
            TestSupport.settle(300);
            assertEquals(app.getString(R.string.msg_loaddata_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
