package nws.android.thailottery;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher opens PreloadActivity, which loads the start data and opens the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void grant() {
        app = TestSupport.grantPermissions();
    }

    @After
    public void clear() {
        System.clearProperty("storage.root");
    }

    private Intent launch(PreloadActivity[] preload) throws InterruptedException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PreloadActivity.class.getName(), launcher.getComponent().getClassName());
        preload[0] = Robolectric.buildActivity(PreloadActivity.class, launcher).setup().get();
        return TestSupport.nextStarted(preload[0]);
    }

    @Test
    public void startDataFromStorageOpensDashboardWithConfig() throws Exception {
        PreloadActivity[] preload = new PreloadActivity[1];
        Intent next = launch(preload);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("00001", next.getStringExtra("news_id"));
        assertEquals("inact", next.getStringExtra("news_open_with"));
        String slogan = ((TextView) preload[0].findViewById(R.id.tvSlogan)).getText().toString();
        assertTrue(slogan, slogan.contains("\n"));
        assertTrue(new File(MyApp.extStorageDirectory + MyApp.G_FilePaht + "cover_header.jpg").length() > 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("huayperiodload", "").contains("69-24-20261216"));
    }

    @Test
    public void emptyStorageOpensDashboardWithDefaults() throws Exception {
        System.setProperty("storage.root", tmp.getRoot().getPath());
        Intent next = launch(new PreloadActivity[1]);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("none", next.getStringExtra("news_id"));
        assertEquals("1", next.getStringExtra("version_code"));
    }
}
