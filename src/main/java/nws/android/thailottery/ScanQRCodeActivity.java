/*
 * Runs a barcode scanner screen whose camera view is sized from display metrics. onCreate restores
 * the toggle flags, wires the flash and sound buttons, works out size factors and calls initScan.
 * initScan sizes the DecoratedBarcodeView, its BarcodeView surface and the ViewfinderView, then
 * hands them to a CaptureManager that starts decoding. The flash, autofocus and sound flags are
 * fields shared by onClick, flashSwitch, soundSwitch and saveConfig, and they are written to the
 * "qrcodescan_settings" preferences on every change. The lifecycle callbacks forward to
 * mCaptureManager, so initScan has to run in onCreate before onResume does.
 */
package nws.android.thailottery;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.ViewfinderView;

import nws.android.thailottery.utils.Common;

public class ScanQRCodeActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener, View.OnClickListener {
    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager mCaptureManager;
    private AppCompatImageButton switchFlash, switchSound;
    private SharedPreferences DefaulSharedPrefs, mSharedPreferences;
    private SwitchCompat mSwitch;

    /**
     * Holds the value from Common.getScreenSize; onCreate only compares it with 3 to pick the
     * sizing branch.
     */
    private int screenSize = 0;
    /**
     * dW and dH are the factors that initScan passes to Common.dpToPx.
     */
    private int dW = 0;
    private int dH = 0;
    private BarcodeView barcodeView;
    private float mAspect = 0.5f;
    private ViewfinderView viewfinderView;
    private boolean mAutoFocus = true, mSound = true ,mFlash = false;

    /**
     * Keys for the instance-state Bundle, written in onSaveInstanceState and read back here in
     * onCreate.
     */
    private String FLASH_STATE = "FLASH_STATE",
            AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE",
            SELECTED_FORMATS = "SELECTED_FORMATS",
            SOUND_STATE = "SOUND_STATE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These restored values are later replaced in initScan by the stored preferences, so the
        // preferences take precedence.
        if(savedInstanceState != null) {
            mFlash = savedInstanceState.getBoolean(FLASH_STATE, false);
            mAutoFocus = savedInstanceState.getBoolean(AUTO_FOCUS_STATE, true);
            mSound = savedInstanceState.getBoolean(SOUND_STATE, true);
        } else {
            mFlash = false;
            mAutoFocus = true;
            mSound = true;
        }
        setContentView(R.layout.activity_qrcode_scanner);

        // find ViewFlash switch button
        switchFlash = (AppCompatImageButton) findViewById(R.id.swFlash);
        switchFlash.setOnClickListener(this);
        if (!hasFlash()) {
            switchFlash.setVisibility(View.GONE);
        }

        // find sound switch button
        switchSound = (AppCompatImageButton) findViewById(R.id.swSound);
        switchSound.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int densityPixel = dm.densityDpi;
        screenSize = Common.getScreenSize(this);

        // The divisions are integer divisions. For a 1080x1920 screen at 480 dpi, this branch
        // gives dW = 1080/480/2 = 1 and dH = 1920/480 = 4, while the other branch gives dW = 2*2 =
        // 4 and dH = 4*2 = 8.
        if (screenSize > 3) {
            dW = Math.round(width/densityPixel/2);
            dH = Math.round(height/densityPixel);
        } else {
            dW = Math.round(width/densityPixel*2);
            dH = Math.round(height/densityPixel*2);
        }
        DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The full-screen flag only sets the switch's initial state here; the sizing below does
        // not depend on it.
        boolean check = DefaulSharedPrefs.getBoolean("scanqrcode_fullscreen", false);
        if (screenSize > 3) {
            initScan(dW, dH + 1, savedInstanceState);
        } else {
            initScan(dW + 1, dH + 2, savedInstanceState);
        }


        mSwitch = (SwitchCompat) findViewById(R.id.swFullScreen);
        mSwitch.setChecked(check);
        // The listener is attached after setChecked, so the initial value does not fire it. Any
        // user change is committed synchronously before finish() closes the screen.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // store the fullscreen choice and close the scanner
                DefaulSharedPrefs.edit().putBoolean("scanqrcode_fullscreen", isChecked).commit();
                finish();
                return;
            }
        });

    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Loads the saved toggles, sizes the three scanner views to the same rectangle, applies flash
     * and sound, and starts the capture manager. The views it looks up must exist in
     * activity_qrcode_scanner.
     */
    private void initScan(int dw, int dH, Bundle savedInstanceState) {
        mSharedPreferences = getSharedPreferences("qrcodescan_settings", MODE_PRIVATE);
        if (mSharedPreferences != null) {
            mFlash = mSharedPreferences.getBoolean("g_qrcode_flash", false);
            mAutoFocus = mSharedPreferences.getBoolean("g_qrcode_afocus", true);
            mSound = mSharedPreferences.getBoolean("g_qrcode_sound", true);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int densityPixel = dm.densityDpi;

        // Converts the factors into pixel sizes using the screen's pixel width and height.
        int dw_px = Common.dpToPx(this, width, dw);
        int dh_px = Common.dpToPx(this, height, dH);
        // The float height/width ratio is overwritten by the larger side divided by the smaller
        // one in integer arithmetic. For example, 1200 and 800 give 1.
        mAspect = (float) height / width;
        if ((dw_px + densityPixel) > dh_px) {
            mAspect = (dw_px + densityPixel) / dh_px;
        } else {
            mAspect = dh_px / (dw_px + densityPixel);
        }

        // Find ViewScanner
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);
        // Set Size Viewscanner
        ViewGroup.LayoutParams layout1 = barcodeScannerView.getLayoutParams();
        // Each view gets densityDpi extra pixels of width. The same width and height go to all
        // three views and to the framing rectangle, so the overlay lines up with the camera
        // surface.
        layout1.width = dw_px + densityPixel;
        layout1.height = dh_px;
        barcodeScannerView.setLayoutParams(layout1);

        // Find Barcode View
        barcodeView = (BarcodeView) findViewById(R.id.zxing_barcode_surface);
        // Set Size Barcode View
        ViewGroup.LayoutParams layout2 = barcodeView.getLayoutParams();
        layout2.width = dw_px + densityPixel;
        layout2.height = dh_px;
        barcodeView.setLayoutParams(layout2);
        barcodeView.setFramingRectSize(new Size((dw_px + densityPixel), dh_px));

        // Find View finder
        viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        // Set Size View finder
        ViewGroup.LayoutParams layout3 = viewfinderView.getLayoutParams();
        layout3.width = dw_px + densityPixel;
        layout3.height = dh_px;
        viewfinderView.setLayoutParams(layout3);

        // apply flash and sound state
        flashSwitch();
        soundSwitch();

        // The CaptureManager reads the launching intent's extras and any saved state, and decode()
        // begins scanning.
        mCaptureManager = new CaptureManager(this, barcodeScannerView);
        mCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
        mCaptureManager.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The CaptureManager must receive each lifecycle call so that it can resume and release
        // the camera.
        mCaptureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the capture manager's state together with the three flags that onCreate reads
        // back.
        mCaptureManager.onSaveInstanceState(outState);
        outState.putBoolean(FLASH_STATE, mFlash);
        outState.putBoolean(AUTO_FOCUS_STATE, mAutoFocus);
        outState.putBoolean(SOUND_STATE, mSound);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view handles any key it recognises first; other keys go to the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    // Switch ON flash
    @Override
    public void onTorchOn() {
        // Called by the scanner view through setTorchListener. It only swaps the icon, and mFlash
        // is left unchanged.
        switchFlash.setImageDrawable(getDrawable(R.drawable.baseline_flash_on_white_24dp));
    }

    // Switch Off flash
    @Override
    public void onTorchOff() {
        switchFlash.setImageDrawable(getDrawable(R.drawable.baseline_flash_off_white_24dp));
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.swFlash:
                // Flips the flag; flashSwitch then drives the torch and persists the new value.
                mFlash = mFlash ? false : true;
                flashSwitch();
                break;
            case R.id.swSound:
                mSound = mSound ? false : true;
                soundSwitch();
                break;
        }

    }

    // check flash status and set flash on of off accordingly
    private void flashSwitch() {
        if (mFlash) {
            switchFlash.setImageDrawable(getDrawable(R.drawable.baseline_flash_on_white_24dp));
            barcodeScannerView.setTorchOn();
        } else {
            switchFlash.setImageDrawable(getDrawable(R.drawable.baseline_flash_off_white_24dp));
            barcodeScannerView.setTorchOff();
        }
        saveConfig();
    }
    // check sound status and set the sound icon accordingly
    private void soundSwitch() {
        // Only the button icon reflects the sound flag here.
        if (mSound) {
            switchSound.setImageDrawable(getDrawable(R.drawable.baseline_volume_up_white_24dp));
        } else {
            switchSound.setImageDrawable(getDrawable(R.drawable.baseline_volume_off_white_24dp));
        }
        saveConfig();
    }

    // save configure
    private void saveConfig() {
        // mSharedPreferences stays null until initScan assigns it, so saveConfig does nothing
        // before that point. commit writes all three flags synchronously.
        if(mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("g_qrcode_flash", mFlash);
            editor.putBoolean("g_qrcode_afocus", mAutoFocus);
            editor.putBoolean("g_qrcode_sound", mSound);
            editor.commit();
        }
    }

}
