/*
 * Tests the scanner screens by calling the result handler directly with a decoded Result, since no
 * camera runs. HuayScanActivity and QRCodeScannerActivity return the text as the result_QRCODE
 * extra. ScanQRCodeActivity returns it in the format IntentIntegrator parses. The flash, sound and
 * autofocus toggles persist in the qrcodescan_settings store. The full-screen choice persists in
 * the default preferences, and flipping that switch finishes the open scanner. Each test seeds
 * preferences with commit before building an activity, so onCreate reads the seeded values.
 */
package nws.android.thailottery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import me.dm7.barcodescanner.core.CameraWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanners open with the toggles saved in their prefs and hand back the text the
 * library's result handler gives them (the camera is a device: each run starts at that handler).
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * The test application returned by grantPermissions, also used as context for the preference
     * stores.
     */
    private Application app;
    /**
     * settings holds the g_qrcode_* toggles; prefs holds scanqrcode_fullscreen, the switch that
     * both full-screen tests flip.
     */
    private SharedPreferences settings, prefs;

    @Before
    public void grant() {
        // Grants storage, camera and network permissions and runs MyApp.initApp, so it must
        // precede every buildActivity below.
        app = TestSupport.grantPermissions();
        // Mode 0 is MODE_PRIVATE; the name must match the store the scanners write their toggles
        // to.
        settings = app.getSharedPreferences("qrcodescan_settings", 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void fullScreenScannerReturnsResultQrcode() {
        // commit writes synchronously, so the values are in place when setup() runs onCreate.
        settings.edit().putBoolean("g_qrcode_flash", true).putBoolean("g_qrcode_afocus", true).commit();
        prefs.edit().putBoolean("scanqrcode_fullscreen", true).commit();
        // setup() drives create, start, post-create and resume, so the switches are bound to
        // preferences by the next line.
        HuayScanActivity a = Robolectric.buildActivity(HuayScanActivity.class).setup().get();
        SwitchCompat full = a.findViewById(R.id.swFullScreen);
        assertTrue(full.isChecked());
        // a square preview: 320 px less the 4 dp margin at mdpi, plus the density 160
        assertEquals(476, a.findViewById(R.id.content_frame).getLayoutParams().width);

        // The click flips sound; since the preset leaves sound unset, the later false read (with
        // default true) proves the click was saved.
        a.findViewById(R.id.swSound).performClick();
        // handleResult is the library's decode callback; feeding a Result here skips the camera
        // entirely.
        a.handleResult(new Result("69-24-11-079903", null, null, BarcodeFormat.DATA_MATRIX));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("69-24-11-079903", shadowOf(a).getResultIntent().getStringExtra("result_QRCODE"));
        assertTrue(a.isFinishing());
        // Sound reads false after the click, while the preset flash and autofocus stay true.
        assertFalse(settings.getBoolean("g_qrcode_sound", true));
        assertTrue(settings.getBoolean("g_qrcode_flash", false));
        assertTrue(settings.getBoolean("g_qrcode_afocus", false));

        // A fresh instance reads full screen as true again; unchecking it must both save false and
        // finish the activity.
        a = Robolectric.buildActivity(HuayScanActivity.class).setup().get();
        ((SwitchCompat) a.findViewById(R.id.swFullScreen)).setChecked(false);
        // The default true in getBoolean means false can only come from a write by the switch.
        assertFalse(prefs.getBoolean("scanqrcode_fullscreen", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullScreenScannerCameraFollowsTheScreen() throws Exception {
        ActivityController<HuayScanActivity> c = Robolectric.buildActivity(HuayScanActivity.class).setup();
        // Child 0 of content_frame is the scanner view whose private mCameraWrapper holds the
        // opened camera.
        View view = ((ViewGroup) c.get().findViewById(R.id.content_frame)).getChildAt(0);
        // 700 ms of looper time lets the delayed camera start run; the last case shows that
        // opening waits about half a second.
        TestSupport.settle(700);
        CameraWrapper camera = ReflectionHelpers.getField(view, "mCameraWrapper");
        assertNotNull(camera);
        // leaving releases the camera, coming back opens it again
        c.pause();
        // pause must release the shadow camera, or the next resume would find it still held.
        assertTrue(shadowOf(camera.mCamera).isReleased());
        c.resume();
        TestSupport.settle(700);
        assertNotNull(ReflectionHelpers.getField(view, "mCameraWrapper"));
        // Pausing here releases the camera before the second activity is built.
        c.pause();

        // left within half a second of opening: the camera never opens
        c = Robolectric.buildActivity(HuayScanActivity.class).setup().pause();
        view = ((ViewGroup) c.get().findViewById(R.id.content_frame)).getChildAt(0);
        TestSupport.settle(700);
        // Null after 700 ms proves the cancelled open never ran late.
        assertNull(ReflectionHelpers.getField(view, "mCameraWrapper"));
    }

    @Test
    public void captureScannerReturnsIntentIntegratorResult() throws Exception {
        settings.edit().putBoolean("g_qrcode_sound", false).commit();   // the library's beep needs java.io opened to Robolectric
        HuayCheckResultActivity caller = Robolectric.buildActivity(HuayCheckResultActivity.class).setup().get();
        // On the result screen the back key starts the capture scanner for a result; the captured
        // intent carries the extras the scanner is built with.
        caller.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent scan = shadowOf(caller).getNextStartedActivityForResult().intent;
        ScanQRCodeActivity a = Robolectric.buildActivity(ScanQRCodeActivity.class, scan).setup().get();
        // Full screen was never stored true in this test, so the capture scanner opens with the
        // switch off.
        assertFalse(((SwitchCompat) a.findViewById(R.id.swFullScreen)).isChecked());
        // 320 px less the 5 dp margin at mdpi, plus the density 160
        assertEquals(475, a.findViewById(R.id.zxing_barcode_scanner).getLayoutParams().width);

        // One click turns flash on; the saved true shows the toggle writes straight to settings.
        a.findViewById(R.id.swFlash).performClick();
        assertTrue(settings.getBoolean("g_qrcode_flash", false));

        // The BarcodeView's private callback is what a decode would call; invoking it simulates a
        // scan.
        BarcodeCallback callback = ReflectionHelpers.getField(
                ((DecoratedBarcodeView) a.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result("69-24-11-079903", null, null, BarcodeFormat.DATA_MATRIX), null));
        // 100 ms of looper time lets any work posted by the callback finish before isFinishing is
        // checked.
        TestSupport.settle(100);
        assertTrue(a.isFinishing());
        // parseActivityResult with REQUEST_CODE decodes the result code and intent; getting the
        // same text back proves the scanner answers in IntentIntegrator's format.
        assertEquals("69-24-11-079903", IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE,
                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()).getContents());

        a = Robolectric.buildActivity(ScanQRCodeActivity.class, scan).setup().get();
        ((SwitchCompat) a.findViewById(R.id.swFullScreen)).setChecked(true);
        // Checking the switch must save true (default false here) and finish, the mirror of the
        // first test.
        assertTrue(prefs.getBoolean("scanqrcode_fullscreen", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void olderScannerReturnsResultQrcode() {
        // Preset flash on, sound off, so the menu titles can show both states.
        settings.edit().putBoolean("g_qrcode_flash", true).putBoolean("g_qrcode_sound", false).commit();
        QRCodeScannerActivity a = Robolectric.buildActivity(QRCodeScannerActivity.class,
                new Intent(app, QRCodeScannerActivity.class)).setup().get();
        // RoboMenu lets onCreateOptionsMenu fill a menu without a real action bar.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        // With flash stored true the title is flash_on; with sound stored false it is sound_off.
        assertEquals(a.getString(R.string.flash_on), menu.findItem(R.id.menu_flash).getTitle());
        assertEquals(a.getString(R.string.sound_off), menu.findItem(R.id.menu_sound).getTitle());

        // Selecting the flash item returns true as handled and flips flash, which reads false
        // afterwards.
        assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.menu_flash)));
        a.handleResult(new Result("69-24-11-079903", null, null, BarcodeFormat.QR_CODE));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("69-24-11-079903", shadowOf(a).getResultIntent().getStringExtra("result_QRCODE"));
        assertTrue(a.isFinishing());
        assertFalse(settings.getBoolean("g_qrcode_flash", true));
        // Sound keeps its preset false because only the flash item was selected.
        assertFalse(settings.getBoolean("g_qrcode_sound", true));
    }
}
