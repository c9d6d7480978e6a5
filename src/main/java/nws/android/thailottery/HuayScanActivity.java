/*
 * Runs a camera barcode scan inside a square preview frame and returns the first decoded text to
 * the calling activity. onCreate restores the flash and sound toggles, sizes the frame from
 * display metrics, and calls initScan to build the scanner view. onResume starts the camera after
 * a delay and onPause stops it. handleResult puts the text in the result Intent, may play a beep,
 * saves the flash, autofocus and sound settings to private preferences, and finishes. The
 * full-screen switch writes a default preference and also finishes the activity.
 */
package nws.android.thailottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import nws.android.thailottery.extend.CustomZXingScannerView;
import nws.android.thailottery.utils.Common;

public class HuayScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String SOUND_STATE = "SOUND_STATE";

    private ZXingScannerView mScannerView;
    private boolean mFlash;
    private boolean mAutoFocus;
    private ArrayList<Integer> mSelectedIndices;
    private int mCamHeight;
    private int mCamWidth;
    private List<BarcodeFormat> mBarcodeFormats = new ArrayList<BarcodeFormat>();
    private ViewGroup mContentFrame;
    private boolean mSound;
    private AppCompatImageButton switchFlash;
    private AppCompatImageButton switchSound;
    private SwitchCompat mSwitch;

    /**
     * mSharedPreferences holds the "qrcodescan_settings" file for flash, autofocus and sound,
     * while DefaulSharedPrefs is the app-wide default file that holds only the full-screen flag.
     */
    private SharedPreferences mSharedPreferences,DefaulSharedPrefs;
    private int screenSize = 0;
    private int dW = 0;
    private int dH = 0;
    private float mAspect = 0.5f;
    private LinearLayout mLinearLayout;
    private int mPSeek = 5;
    private int prWidth;
    private int prHeight;
    /**
     * Posts mStartCamera on the main thread, so onPause can cancel a start that has not yet run.
     */
    private Handler mHandler = new Handler();
    private Runnable mStartCamera;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Saved state takes priority here; a fresh launch defaults to flash off and sound on until
        // initScan reads the stored preferences.
        if(state != null) {
            mFlash = state.getBoolean(FLASH_STATE, false);
            mSound = state.getBoolean(SOUND_STATE, true);
        } else {
            mFlash = false;
            mSound = true;
        }
        setContentView(R.layout.activity_qrcodescanner);

        switchFlash = (AppCompatImageButton) findViewById(R.id.swFlash);
        switchFlash.setOnClickListener(this);
        if (!hasFlash()) {
            switchFlash.setVisibility(View.GONE);
        }
        switchSound = (AppCompatImageButton) findViewById(R.id.swSound);
        switchSound.setOnClickListener(this);

        mContentFrame = (ViewGroup) findViewById(R.id.content_frame);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int density = displayMetrics.densityDpi;
        screenSize = Common.getScreenSize(this);

        // The division is integer arithmetic before the rounding: width 1080 at 480 dpi gives
        // 1080/480 = 2, so dW is 1 when screenSize is above 3 and 4 otherwise.
        if (screenSize > 3) {
            dW = Math.round(width / density / 2);
            dH = Math.round(height / density / 2);
        } else {
            dW = Math.round(width / density * 2);
            dH = Math.round(height / density * 2);
        }

        DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean fullScreenQRCode = DefaulSharedPrefs.getBoolean("scanqrcode_fullscreen", false);
        mSwitch = (SwitchCompat)findViewById(R.id.swFullScreen);
        mSwitch.setChecked(fullScreenQRCode);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                // commit() writes synchronously, so the new flag is stored before finish() closes
                // the screen.
                if (ischecked) {
                    DefaulSharedPrefs.edit().putBoolean("scanqrcode_fullscreen",true).commit();
                } else {
                    DefaulSharedPrefs.edit().putBoolean("scanqrcode_fullscreen",false).commit();
                }

                // Toggling the switch closes the scanner instead of relaying out the current
                // preview.
                finish();
            }
        });
        initScan(dW,dH,state);
    }

    /**
     * Sizes the content frame to a square preview and builds the scanner view. onResume starts the
     * camera.
     */
    private void initScan(int dW, int dH, Bundle state) {

        mSharedPreferences = getSharedPreferences("qrcodescan_settings",MODE_PRIVATE);
        if (mSharedPreferences != null) {
            // This runs after the restore in onCreate, so stored flash and sound settings apply only
            // when there is no saved instance state.
            if (state == null) mFlash = mSharedPreferences.getBoolean("g_qrcode_flash", false);
            mAutoFocus = mSharedPreferences.getBoolean("g_qrcode_afocus", true);
            if (state == null) mSound = mSharedPreferences.getBoolean("g_qrcode_sound", true);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int density = displayMetrics.densityDpi;

        // Each side is converted from the computed dp factor to pixels before the square
        // adjustment below.
        prWidth = Common.dpToPx(this,width,dW);
        prHeight = Common.dpToPx(this,height,dH);

        // Make the preview square, using the larger side
        prWidth += density;
        // Worked case: prWidth 600 plus density 480 gives 1080, which exceeds prHeight 800, so
        // prHeight becomes 1080 as well.
        if (prWidth < prHeight)
            prWidth = prHeight;
        else
            prHeight = prWidth;

        // Both sides are equal at this point, so the tolerance passed to the scanner is 1.0 unless
        // both sides are zero.
        mAspect = (float)prWidth / (float)prHeight;

        ViewGroup.LayoutParams layoutParams = mContentFrame.getLayoutParams();
        layoutParams.width = prWidth;
        layoutParams.height = prHeight;
        mContentFrame.setLayoutParams(layoutParams);

        // The anonymous subclass swaps the library viewfinder for one sized to the square preview
        // dimensions.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomZXingScannerView(context,prWidth,prHeight);
            }
        };

        // Limits decoding to Data Matrix codes; setFormats is called again below with the
        // mBarcodeFormats list.
        List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.DATA_MATRIX);
        mScannerView.setFormats(formats);

        // These calls come after mScannerView exists, because flashSwitch forwards the flash state
        // to the scanner.
        flashSwitch();
        soundSwitch();
        mContentFrame.addView(mScannerView);

        mScannerView.setResultHandler(this);
        mScannerView.setAspectTolerance(mAspect);
        mScannerView.setFormats(mBarcodeFormats);
        // The camera starts 500 ms after each onResume, and onPause stops it.
        mStartCamera = new Runnable() {
            public void run() {
                mScannerView.startCamera();
                mScannerView.findFocus();
            }
        };


    }

    @Override
    public void onResume() {
        super.onResume();
        // The delay is posted again on every resume, and the same Runnable is removed in onPause
        // so only one start is pending.
        mHandler.postDelayed(mStartCamera, 500);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the pending start first keeps a late start from reopening the camera after
        // stopCamera.
        mHandler.removeCallbacks(mStartCamera);
        mScannerView.stopCamera();

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean(FLASH_STATE, mFlash);
        state.putBoolean(AUTO_FOCUS_STATE, mAutoFocus);
        state.putIntegerArrayList(SELECTED_FORMATS, mSelectedIndices);
        state.putBoolean(SOUND_STATE, mSound);
    }

    @Override
    public void handleResult(Result rawResult) {

        // The text and format are logged at verbose level before the result is returned.
        Log.v("handler", rawResult.getText()); // Prints scan results
        Log.v("handler", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

        Intent returnIntent = new Intent();
        // The caller reads the decoded text from the "result_QRCODE" extra of the RESULT_OK
        // Intent.
        returnIntent.putExtra("result_QRCODE", rawResult.getText());
        setResult(RESULT_OK, returnIntent);

        if (mSound) {
            try {
                // The player releases itself when playback completes; any exception from creating
                // or starting it is swallowed, so a failed beep still lets the result return.
                MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
                beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) { player.release(); }
                });
                beep.start();
            } catch (Exception e) {
            }
        }

        // The current toggles are persisted only on a successful scan, so changes made before
        // backing out are not stored.
        if (mSharedPreferences != null) {
             SharedPreferences.Editor editor = mSharedPreferences.edit();
             editor.putBoolean("g_qrcode_flash", mFlash);
             editor.putBoolean("g_qrcode_afocus", mAutoFocus);
             editor.putBoolean("g_qrcode_sound", mSound);
             editor.commit();
        }

        finish();

    }

    /**
     * Fills mSelectedIndices with every index of ZXingScannerView.ALL_FORMATS when it is null or
     * empty, then adds formats whose index value equals the ordinal of DATA_MATRIX or ITF.
     */
    private void setupBarcodeFormats() {

        if(mSelectedIndices == null || mSelectedIndices.isEmpty()) {
            mSelectedIndices = new ArrayList<Integer>();
            for(int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
                mSelectedIndices.add(i);
            }
        }

        for(int index : mSelectedIndices) {
            mSelectedIndices.get(index);
            if(mSelectedIndices.get(index).equals(BarcodeFormat.DATA_MATRIX.ordinal())) {
                mBarcodeFormats.add(ZXingScannerView.ALL_FORMATS.get(index));
            } else if(mSelectedIndices.get(index).equals(BarcodeFormat.ITF.ordinal())) {
                mBarcodeFormats.add(ZXingScannerView.ALL_FORMATS.get(index));
            }
        }
        //Set barcode formats
        if (mScannerView != null) {
            mScannerView.setFormats(mBarcodeFormats);
        }
    }

    // Flash and sound toggles
    @Override
    public void onClick(View v) {
        // Each press inverts the matching flag and then refreshes the icon, and for flash also the
        // scanner.
        int id = v.getId();
        switch (id) {
            case R.id.swFlash:
                mFlash = !mFlash;
                flashSwitch();
                break;
            case R.id.swSound:
                mSound = !mSound;
                soundSwitch();
                break;
            default:
                break;
        }
    }

    // Camera Flash
    private boolean hasFlash() {
        // Queries the system feature flag; onCreate hides the flash button when it returns false.
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
  // Flash button
    private void flashSwitch() {
        if (mFlash) {
            // The icon reflects mFlash, and the scanner receives the same value right after.
            switchFlash.setImageDrawable(getDrawable(R.drawable.baseline_flash_on_white_24dp));
        } else {
            switchFlash.setImageDrawable(getDrawable(R.drawable.baseline_flash_off_white_24dp));
        }
        mScannerView.setFlash(mFlash);
    }
  // Sound Button
    private void soundSwitch() {
        // This method changes only the icon; the flag takes effect when handleResult checks
        // mSound.
        if (mSound) {
            switchSound.setImageDrawable(getDrawable(R.drawable.baseline_volume_up_white_24dp));
        } else {
            switchSound.setImageDrawable(getDrawable(R.drawable.baseline_volume_off_white_24dp));
        }
    }

    /**
     * Viewfinder with an accent-colored rounded border and a framing rectangle shrunk from the
     * library default.
     */
    private class CustomViewFinderView extends ViewFinderView {
        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }

        private void init() {
            // mBorderPaint and mBorderLineLength are fields inherited from ViewFinderView and are
            // replaced after the parent constructor has run.
            mBorderPaint = new Paint();
            mBorderPaint.setColor(getResources().getColor(R.color.colorAccent));
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
            mBorderLineLength = 16;
            mBorderPaint.setStrokeWidth(2);
            mBorderPaint.setAntiAlias(true);
        }

        @Override
        public Rect getFramingRect() {

            Rect rec;
            Rect rect = super.getFramingRect();
            if (Common.getScreenSize(HuayScanActivity.this) < 3) {
                // Padding comes from the sum of the two edges, not their difference: left 100 and
                // right 500 give padX 600/5 = 120, and top 200 with bottom 600 give padY 800/4 =
                // 200, producing (220, 200, 380, 400).
                int padX = (rect.left + rect.right) / 5;
                int padY = (rect.top + rect.bottom) / 4;

                rec = new Rect(rect.left + padX, rect.top,
                        rect.right - padX, rect.bottom - padY);
            } else {
                // The top edge stays at the parent's top, while the bottom is computed as bottom
                // minus top minus padY.
                int padX = (rect.left + rect.right) / 4;
                int padY = (rect.top + rect.bottom) / 3;

                rec = new Rect(rect.left + padX, rect.top,
                        rect.right - padX, rect.bottom - rect.top - padY);
            }
            return rec;
        }
    }
}
