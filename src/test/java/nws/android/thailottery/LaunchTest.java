/*
 * Drives the app's launch path under Robolectric: each case builds PreloadActivity, either from
 * the manifest's launcher Intent or directly, and checks which screen it starts next and with
 * which extras. The cases differ in what PreloadActivity finds: the default storage tree, an empty
 * temporary folder chosen through the storage.root system property, a folder without the remote
 * config, or a denied CAMERA permission. The last case follows the push token from a fresh
 * instance through FireBaseMessagingService and then DeleteTokenService, checking the subscribed
 * topics after each.
 */
package nws.android.thailottery;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import nws.android.thailottery.notifications.FireBaseMessagingService;
import nws.android.thailottery.utils.DeleteTokenService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens PreloadActivity, which loads the start data, subscribes the topics and opens the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Holds the storage tree for cases that point storage.root at it; JUnit deletes it after each
     * case.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void grant() {
        // Every case starts with the permissions granted; the denied case then takes CAMERA away
        // on its own.
        app = TestSupport.grantPermissions();
    }

    @After
    public void clear() {
        // System properties live for the whole JVM, so clearing this keeps a temporary storage
        // root from reaching the next case, which would otherwise read a folder already deleted.
        System.clearProperty("storage.root");
    }

    /**
     * The array is an out parameter: it hands the built activity back to the caller, who reads its
     * views or shadow, while the method returns the Intent that activity started.
     */
    private Intent launch(PreloadActivity[] preload) throws InterruptedException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest routes the launcher to PreloadActivity before anything else
        // relies on it.
        assertEquals(PreloadActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the activity begins loading as on a real
        // launch.
        preload[0] = Robolectric.buildActivity(PreloadActivity.class, launcher).setup().get();
        return TestSupport.nextStarted(preload[0]);
    }

    @Test
    public void startDataFromStorageOpensDashboardWithConfig() throws Exception {
        PreloadActivity[] preload = new PreloadActivity[1];
        Intent next = launch(preload);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // With the default storage, the news id and the way to open it come from the loaded
        // config, not the defaults "none" and version "1" that an empty storage gives.
        assertEquals("00001", next.getStringExtra("news_id"));
        assertEquals("inact", next.getStringExtra("news_open_with"));
        String slogan = ((TextView) preload[0].findViewById(R.id.tvSlogan)).getText().toString();
        // The slogan must span more than one line; a failure prints the slogan.
        assertTrue(slogan, slogan.contains("\n"));
        // The cover image must have been written to the app's folder with some content.
        assertTrue(new File(MyApp.extStorageDirectory + MyApp.G_FilePaht + "cover_header.jpg").length() > 0);
        // The saved draw periods must include this entry.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("huayperiodload", "").contains("69-24-20261216"));
    }

    @Test
    public void emptyStorageOpensDashboardWithDefaults() throws Exception {
        // An empty folder as storage root gives nothing to load, so the dashboard gets its default
        // values.
        System.setProperty("storage.root", tmp.getRoot().getPath());
        Intent next = launch(new PreloadActivity[1]);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("none", next.getStringExtra("news_id"));
        assertEquals("1", next.getStringExtra("version_code"));
    }

    @Test
    public void failedConfigFetchOpensDashboardOnceWithDefaults() throws Exception {
        // the cover and the periods are there, the remote config is not: its fetch fails
        for (String path : new String[]{"images/cover_header.jpg", "lottery_result/lottery_period.txt"}) {
            // Only the cover and the periods file are copied to the same relative paths, so the
            // config fetch is the one read that fails.
            File to = new File(tmp.getRoot(), "app-bucket.example/lottery_app/" + path);
            to.getParentFile().mkdirs();
            Files.copy(new File("stubs/storage/app-bucket.example/lottery_app/" + path).toPath(), to.toPath());
        }
        System.setProperty("storage.root", tmp.getRoot().getPath());
        PreloadActivity[] preload = new PreloadActivity[1];
        assertEquals("none", launch(preload).getStringExtra("news_id"));
        // Waits 500 ms more, then requires that no second start is queued: the failed fetch must
        // not open the dashboard twice.
        TestSupport.settle(500);
        assertNull(shadowOf(preload[0]).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionOpensDashboardWithDefaults() throws Exception {
        // Only CAMERA is denied; the other grants from grant() stay.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        // Built without an Intent, since this case stops at the permission request rather than
        // following a launch.
        PreloadActivity preload = Robolectric.buildActivity(PreloadActivity.class).setup().get();
        TestSupport.settle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(preload).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Drops any start queued before the answer, so the next assertion sees only the start
        // caused by the denial.
        shadowOf(preload).clearNextStartedActivities();
        // Replays Android's answer with the same request code the activity asked with.
        preload.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent next = TestSupport.nextStarted(preload);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("none", next.getStringExtra("news_id"));
    }

    /** Runs the service the app started last as Android does, and lets its broadcasts arrive. */
    private void runStartedService(Class<? extends Service> service) throws InterruptedException {
        // Takes the next started service off the shadow's queue, so each call consumes one start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        TestSupport.settle(500);
    }

    @Test
    public void firstLaunchAndDroppedTokenSubscribeTopics() throws Exception {
        // a new install: the instance has no token and no topics yet
        FirebaseInstanceId.getInstance().deleteInstanceId();
        // the process starts: the push service hands the app its first token
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // This first launch is what starts FireBaseMessagingService with the new token.
        ActivityController<PreloadActivity> first = Robolectric.buildActivity(PreloadActivity.class).setup();
        TestSupport.settle(200);
        runStartedService(FireBaseMessagingService.class);
        // Both topics are expected, in this order, as their string form.
        assertEquals("[global, news2day]", FirebaseMessaging.getInstance().getTopics().toString());
        // Moves the first screen out of the foreground before the second launch.
        first.pause().stop();

        // an old token is dropped: its subscriptions go with it, the new token subscribes again
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firebase_token_regid", "old").commit();
        // The stored token "old" makes this launch start DeleteTokenService.
        Robolectric.buildActivity(PreloadActivity.class).setup();
        TestSupport.settle(200);
        runStartedService(DeleteTokenService.class);
        // Dropping the token also removes the stored registration id.
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(app).getString("firebase_token_regid", null));
        // The same two topics again: the new token has subscribed them anew.
        assertEquals("[global, news2day]", FirebaseMessaging.getInstance().getTopics().toString());
    }
}
