/*
 * Opens the camera through a ZXing scanner view, and when a code is decoded it hands the text back
 * to the calling screen as the "result_QRCODE" extra with RESULT_OK, then closes. onCreate takes
 * the flash, auto-focus and sound toggles from saved instance state or, on a fresh start, from the
 * "qrcodescan_settings" preferences, then builds the scanner view, seek bar and ad banner.
 * onResume starts the camera with those settings and onPause stops it. The menu flips the three
 * toggles. handleResult writes them back to preferences, together with the seek bar position and
 * aspect value, so the next launch starts from them.
 */
package nws.android.thailottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeScannerActivity extends BaseScannerActivity implements ZXingScannerView.ResultHandler {
	private ZXingScannerView mScannerView;
    private boolean mFlash;
    private boolean mAutoFocus;
    private boolean mSound;
    /**
     * Positions in ZXingScannerView.ALL_FORMATS chosen for scanning; null until
     * setupBarcodeFormats fills it, and carried across recreation through the saved-state bundle.
     */
    private ArrayList<Integer> mSelectedIndices;
    private List<BarcodeFormat> mBarcodeFormats = new ArrayList<>();
    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String SOUND_STATE = "SOUND_STATE";    
    private ViewGroup mViewGroup;
    /**
     * Width-to-height ratio of the scanner view, passed to the view as its aspect tolerance in
     * onResume. The 0.9 start value is replaced in onCreate by the stored preference, or by the
     * seek bar listener.
     */
    private float mAspect = 0.9f;
    private SeekBar mSeekBar;
    private int mPSeek = 5;
    private int mCamWidth;
    private int mCamHeight;
    private LinearLayout mLinearLayout;
    private SharedPreferences       mSharedPreferences;
    private AdView adView;
    
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        if (state != null) {
            mFlash = state.getBoolean(FLASH_STATE, false);
            mAutoFocus = state.getBoolean(AUTO_FOCUS_STATE, true);
            mSelectedIndices = state.getIntegerArrayList(SELECTED_FORMATS);
            mSound = state.getBoolean(SOUND_STATE, true);
        } else {
            mFlash = false;
            mAutoFocus = true;
            mSelectedIndices = null;
            mSound = true;
        }
        setContentView(R.layout.activity_qrcodescanner);
        setupToolbar();
        mSeekBar = (SeekBar) findViewById(R.id.seek1);
        // Each progress change, including one caused by setProgress below, records the position,
        // recomputes mAspect from the scanner view's current size and schedules a preview restart.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
    		@Override
    		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    			mPSeek = progress;
    			mCamWidth = mScannerView.getWidth();
    			mCamHeight = mScannerView.getHeight();
    			// A view that has not been laid out reports 0 for its width or height, and the 1.0
    			// fallback avoids dividing by zero. A 1080 by 1440 view gives 0.75.
    			if (mCamWidth == 0 | mCamHeight == 0 ) {
    				mAspect = 1.f;
    			} else {
	        		mAspect = (float) mCamWidth / (float) mCamHeight;
    			}
	    		// The Handler is bound to the UI thread's looper, so 500 ms later preview resumes
	    		// on that thread with this activity as the result handler.
	    		Handler handler = new Handler();  
	            handler.postDelayed(new Runnable() { 
	                 public void run() { 
	    	        	mScannerView.resumeCameraPreview(QRCodeScannerActivity.this);
	                 } 
	            }, 500);
    		}
    		@Override 
    		public void onStartTrackingTouch(SeekBar seekBar) {
    		}
    		@Override
    		public void onStopTrackingTouch(SeekBar seekBar) {
    		}
        });
        mViewGroup = (ViewGroup) findViewById(R.id.content_frame);
        mLinearLayout = (LinearLayout) findViewById(R.id.llScanQRcode);
        detectScreenSize();
        // Created before setProgress below, because the seek bar listener reads mScannerView's
        // size.
        mScannerView = new ZXingScannerView(this);
    	mSharedPreferences = getSharedPreferences("qrcodescan_settings", MODE_PRIVATE);
    	if (mSharedPreferences != null) {
    		// Stored toggles apply only when there is no saved instance state to restore.
    		if (state == null) mFlash = mSharedPreferences.getBoolean("g_qrcode_flash", false);
	        if (state == null) mAutoFocus = mSharedPreferences.getBoolean("g_qrcode_afocus", true);
	        if (state == null) mSound = mSharedPreferences.getBoolean("g_qrcode_sound", true);
	        // Unlike the toggles, the seek position and aspect come from preferences even when
	        // instance state exists.
	        mPSeek = mSharedPreferences.getInt("g_qrcode_faspect", 5);
	        mAspect = mSharedPreferences.getFloat("g_qrcode_aspect", 1.f);
    	}
        // If this moves the bar, the listener runs while the new scanner view is not yet attached.
        // Its size is then 0, so mAspect becomes 1.0 instead of the stored value.
        mSeekBar.setProgress(mPSeek);
        mViewGroup.addView(mScannerView);	
		// A 50 dp tall banner from the Facebook ad library, placed in relAdview and requested at
		// once.
		adView = new AdView(this, getString(R.string.fb_banner_scanqrcode_id), AdSize.BANNER_HEIGHT_50);
		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.relAdview);
		linearLayout.addView(adView);
		adView.loadAd();
    }
    
    /**
     * Builds "0." followed by the progress digits and parses it, so 5 gives 0.5 and 12 gives 0.12;
     * Float.parseFloat accepts the trailing f. The scanner view is given mAspect, and the parsed
     * number is only returned.
     */
    float setAspectTolerance(int progress) {
    	String conv = "0." + Integer.toString(progress)+"f";
    	mScannerView.setAspectTolerance(mAspect);
    	float result = Float.parseFloat(conv);
    	return result;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Handler and aspect tolerance are set before startCamera, and flash and auto-focus after
        // it, so the current toggles are applied again each time the screen returns.
        mScannerView.setResultHandler(this);
        mScannerView.setAspectTolerance(mAspect);
        mScannerView.startCamera();
        mScannerView.setShouldScaleToFill(true);
        mScannerView.setFlash(mFlash);
        mScannerView.setAutoFocus(mAutoFocus);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume starts it again.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;

        // Each title shows the current toggle state. All three items stay in the overflow menu,
        // and onOptionsItemSelected matches them by id.
        if(mFlash) {
            menuItem = menu.add(Menu.NONE, R.id.menu_flash, 0, R.string.flash_on);
        } else {
            menuItem = menu.add(Menu.NONE, R.id.menu_flash, 0, R.string.flash_off);
        }
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_NEVER);
        if(mAutoFocus) {
            menuItem = menu.add(Menu.NONE, R.id.menu_auto_focus, 0, R.string.auto_focus_on);
        } else {
            menuItem = menu.add(Menu.NONE, R.id.menu_auto_focus, 0, R.string.auto_focus_off);
        }
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_NEVER);
        if(mSound) {
            menuItem = menu.add(Menu.NONE, R.id.menu_sound, 0, R.string.sound_on);
        } else {
            menuItem = menu.add(Menu.NONE, R.id.menu_sound, 0, R.string.sound_off);
        }
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_flash:
                mFlash = !mFlash;
                if(mFlash) {
                    item.setTitle(R.string.flash_on);
                } else {
                    item.setTitle(R.string.flash_off);
                }
                mScannerView.setFlash(mFlash);
                return true;
            case R.id.menu_auto_focus:
                mAutoFocus = !mAutoFocus;
                if(mAutoFocus) {
                    item.setTitle(R.string.auto_focus_on);
                } else {
                    item.setTitle(R.string.auto_focus_off);
                }
                mScannerView.setAutoFocus(mAutoFocus);
                return true;
            case R.id.menu_sound:
                // Sound has no view call; the flag is only read in handleResult to decide whether
                // to beep.
                mSound = !mSound;
                if(mSound) {
                    item.setTitle(R.string.sound_on);
                } else {
                    item.setTitle(R.string.sound_off);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleResult(Result rawResult) {
    	Log.v("handler", rawResult.getText());
        Log.v("handler", rawResult.getBarcodeFormat().toString());
        Intent returnIntent = new Intent();
        // setResult comes before finish so that the caller receives the decoded text.
        returnIntent.putExtra("result_QRCODE",rawResult.getText());
        setResult(RESULT_OK,returnIntent);
        if(mSound) {
            // Any exception while creating or playing the beep is ignored, so the settings are
            // still saved and the screen still closes. The player releases itself when playback
            // completes.
            try {
                MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) { player.release(); }
                });
                mp.start();
            } catch(Exception e) {
            }
        }
    	// commit writes synchronously before finish, so the toggles, seek position and aspect
    	// carry over to the next launch.
    	if (mSharedPreferences != null) {
    		SharedPreferences.Editor edit = mSharedPreferences.edit();
    		edit.putBoolean("g_qrcode_flash", mFlash);
    		edit.putBoolean("g_qrcode_afocus", mAutoFocus);
    		edit.putBoolean("g_qrcode_sound", mSound);
    		edit.putInt("g_qrcode_faspect", mPSeek);
    		edit.putFloat("g_qrcode_aspect", mAspect);
    		edit.commit();
    	}
        finish();
    }
    public void setupBarcodeFormats() {
        // A null or empty selection counts as all formats, with one position for each entry of
        // ALL_FORMATS.
        if(mSelectedIndices == null || mSelectedIndices.isEmpty()) {
            mSelectedIndices = new ArrayList<>();
            for(int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
                mSelectedIndices.add(i);
            }
        }

        // Each stored value is also used as a position into the lists. The loop adds the format at
        // the first position whose stored value equals QR_CODE's ordinal and then stops, so at
        // most one format is added.
        for(int index : mSelectedIndices) {
            int position = mSelectedIndices.get(index);
            if(mSelectedIndices.get(index).equals(BarcodeFormat.QR_CODE.ordinal())) {
            	mBarcodeFormats.add(ZXingScannerView.ALL_FORMATS.get(index));
            	break;
            }
        }
    }
    void detectScreenSize() {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);

    	// Sizes in density-independent units and in inches are computed, but only widthPixels
    	// feeds the layout below.
    	int widthPixels = dm.widthPixels;
    	int heightPixels = dm.heightPixels;
    	float density = dm.density;

    	float scaleFactor = density;
    	float widthDp = widthPixels / scaleFactor;
    	float heightDp = heightPixels / scaleFactor;
    	float smallestWidthDp = Math.min(widthDp, heightDp);
    	float largestWidthDp = Math.max(widthDp, heightDp);

    	float xdpi = dm.xdpi;
    	float ydpi = dm.ydpi;

    	float widthInches = widthPixels / xdpi;
    	float heightInches = heightPixels / ydpi;
    	float diagonalInches = (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);

    	// Scan frame: two thirds of the screen width, half as tall as wide
    	float w = widthPixels / 1.5f;
    	// A display 1080 px wide gives a 720 by 360 px frame, centred horizontally.
    	float h = w / 2.0f;
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)w, (int)h);
    	params.gravity = Gravity.CENTER_HORIZONTAL;
    	mLinearLayout.setLayoutParams(params);
    }
}
