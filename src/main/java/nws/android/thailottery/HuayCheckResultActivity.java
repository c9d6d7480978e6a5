/*
 * Shows the result of checking one six-digit lottery number. The number comes from a launch extra,
 * a scanned QR code or a 16-digit barcode, and the screen lets the user share the result, comment
 * on it or act on it. A scan is split into mQRC_Check. checkPeriod or checkBarcode then compare
 * its period with the "present_period" preference and either check at once or download that
 * period's results JSON from Firebase Storage through loadHuayData and showHuayPeriod. CheckHuay,
 * resultBacode, resultNoPeriod and resultNextPeriod each fill the same result views, while
 * checkSpecial_Charity picks a background image that handleImagePeroidResponse caches and redraws.
 * The back key starts a new scan whose text returns through onActivityResult, and AdMob and
 * Facebook ads are loaded only while the "SUBSCRIBTION" preference is false.
 */
package nws.android.thailottery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import nws.android.thailottery.custom.VerticalTextView;
import nws.android.thailottery.utils.Common;
import nws.android.thailottery.utils.HuayCheck;
import nws.android.thailottery.utils.HuaySave;
import nws.android.thailottery.utils.HuaySetData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click listener set in onCreate is this activity, so onClick dispatches on view id; the
 * fields below hold the state that the check, download and image callbacks share between calls.
 */
public class HuayCheckResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the full-screen HuayScanActivity; its result carries the scanned text in
     * the "result_QRCODE" extra.
     */
    private final int QRCODE_SCANNER_REQUEST_CODE = 99;
    /**
     * Equal to the code IntentIntegrator.initiateScan uses, so onActivityResult can tell the ZXing
     * scan apart from the full-screen one.
     */
    private final int ZXING_SCANNER_REQUEST_CODE = IntentIntegrator.REQUEST_CODE;
    private static final int REQUESTCODE_SHARE_SCREEN = 111;

    private MyApp mMyApp;
    /**
     * Default preferences: "SUBSCRIBTION" turns ads off, "present_period" holds the period of the
     * last downloaded results, "huayperiodload" holds the newline-separated period list, and
     * "notifydate" receives prize data after a download.
     */
    private SharedPreferences DefaulSharedPrefs;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Toolbar mToolbar;
    private ProgressBar mProgressBar;
    private VerticalTextView tvThaiWord;
    private TextView tvLinkGLO;
    private AppCompatButton btShareFb;
    private AppCompatButton btShareAll;
    private AppCompatButton btManageBusiness;
    private AppCompatButton btComment;
    private AppCompatImageView ivClose;

    private ImageView mAnimationView;
    /**
     * Number being checked; CheckHuay refuses the "000000" value, and barcode scans set it to
     * exactly that value.
     */
    private String mNumber_Check = "000000";
    /**
     * Scan fields, null when the check came from a typed number. Entries 0 and 1 joined as
     * "<0>-<1>" form the period lookup key, entries 1 and 2 are passed to CheckHuay as period and
     * series, and entry 3 is the six-digit number.
     */
    private String[] mQRC_Check;
    private String mHKey, mFBid, mFBname;
    /**
     * Set from resultChkHUAY[0]; it picks the header emoji of the share image and decides whether
     * the business button is shown.
     */
    private boolean mCheckHuay_Match = false;

    /**
     * Result of HuayCheck.chkHuay_NUMBER. Index 0 is parsed as a boolean match flag, index 1 is
     * the message shown after the emoji header, and index 2 is the announcement date with a fixed
     * Thai prefix. It stays null until a check succeeds, and while it is null sharing refuses.
     */
    private String[] resultChkHUAY = null;
    /**
     * Filled from the "huayperiodload" preference on the first getPeriods or getDatePeriod call
     * and reused for the life of the activity, so later changes to that preference are not seen
     * here.
     */
    private String huayPeriods = null;
    /**
     * True only after a 16-digit barcode; handleImagePeroidResponse uses it to redraw through
     * resultBacode instead of reloading the cached image.
     */
    private boolean isBacodeCheck = false;
    /**
     * Barcode text shown by resultBacode; this sixteen-character placeholder is restored whenever
     * the back key starts a new scan.
     */
    private String BarcodeValue = "xxxxxxxxxxxxxxxx";

    // Admob
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    // Facebook Ads
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private NativeAd nativeAd;
    private InterstitialAd FbInterstitialAd;
    /**
     * Static, so it is shared by every instance of this activity. onCreate resets it, the banner
     * listener sets it, and CheckHuay starts the banner loader only while it is false.
     */
    private static boolean load_AdFinish = false;

    // For Google File Storage
    private final String StorageBuckets = "gs://lottery-storage.example";
    private final String childName0 = "lottery_app/";
    private final String childName1 = "lottery_result/";

    private FirebaseStorage CloudStorage;
    /**
     * Reassigned by each download; no success or failure listener reads it, so overlapping
     * downloads do not affect each other through this field.
     */
    private StorageReference StorageRefer;

    private LinearLayout llShowBottomSheet;
    private BottomSheet mBottomSheet;

    /**
     * Wires every view to onClick, reads the launch extras and starts at most one check path, then
     * logs analytics and, for non-subscribers, loads ads. The progress bar is shown here; the
     * result, error and image methods hide it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMyApp = (MyApp) getApplication();
        DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A Storage instance for the configured bucket; loadHuayData and checkSpecial_Charity
        // return early when it is null, and CloudStorage_LoadImagePeriod creates it again.
        CloudStorage = FirebaseStorage.getInstance(StorageBuckets);

        setContentView(R.layout.activity_huaycheckresult);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        ivClose = (AppCompatImageView) findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        btShareFb = (AppCompatButton) findViewById(R.id.btShareFb);
        btShareAll = (AppCompatButton) findViewById(R.id.btShareAll);
        btShareFb.setOnClickListener(this);
        btShareAll.setOnClickListener(this);

        btManageBusiness = (AppCompatButton) findViewById(R.id.manageBusiness_button);
        btManageBusiness.setOnClickListener(this);
        btManageBusiness.setVisibility(View.GONE);

        btComment = (AppCompatButton) findViewById(R.id.comment_button);
        btComment.setOnClickListener(this);

        tvThaiWord = (VerticalTextView) findViewById(R.id.tvThaiWord);

        tvLinkGLO = (TextView) findViewById(R.id.tvDl_Title);
        tvLinkGLO.setOnClickListener(this);

        llShowBottomSheet = (LinearLayout) findViewById(R.id.llShowBottomSheet);
        llShowBottomSheet.setOnClickListener(this);

        mAnimationView = (ImageView) findViewById(R.id.ivSmile);
        mAnimationView.setOnClickListener(this);

        isBacodeCheck = false;
        load_AdFinish = false;

        // Without extras no check runs, and the screen keeps its layout defaults until a scan
        // arrives.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHKey = bundle.getString("HUAY_KEY");
            mFBid = bundle.getString("FB_ID");
            mFBname = bundle.getString("FB_NAME");

            // Read with the untyped get and a cast, so a NUMBER_CHECK extra of another type throws
            // ClassCastException here instead of being treated as absent.
            mNumber_Check = (String) bundle.get("NUMBER_CHECK");
            mQRC_Check = null;

            // A QRC_CHECK extra of another type is caught and treated as absent, so the
            // NUMBER_CHECK value is used instead.
            try {
                mQRC_Check = (String[]) bundle.get("QRC_CHECK");
            } catch (Exception e) {
                mQRC_Check = null;
            }

            // QR data wins over NUMBER_CHECK: its fourth entry replaces the number and the period
            // is resolved first. A plain number is checked directly, with two spaces as period and
            // series.
            if (mQRC_Check != null) {
                mNumber_Check = mQRC_Check[3];
                checkPeriod();
            } else if (mNumber_Check != null) {
                CheckHuay("  ", "  ");
            }

        }

        // Logs one "huay_check" event each time this screen is created. It then turns collection
        // on and sets the session durations in milliseconds, a fixed user id and a user property.
        Bundle params = new Bundle();
        params.putString("category", "หน้าหลัก");
        params.putString("action", "คลิ๊ก");
        params.putString("label", "ตรวจหวย");
        params.putLong("value", 1);
        mFirebaseAnalytics.logEvent("huay_check", params);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserId("huay_check");
        mFirebaseAnalytics.setUserProperty("huay_check", "ตรวจหวย");

        // Check Subscribe or Not .. if true remove AD..
        MyApp.G_SUBSCRIBED = DefaulSharedPrefs.getBoolean("SUBSCRIBTION", false);
        // The subscription flag is read from preferences into the shared MyApp field each time the
        // screen opens, so a change made elsewhere applies here without restarting the app.
        if (!MyApp.G_SUBSCRIBED)        // Load AD
            loadAD();
    }

    /**
     * Handles the hardware back key by starting a new scan instead of leaving; any other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Scan QRCODE
            isBacodeCheck = false;
            // Scan state is reset before scanning, so the next result starts from the placeholder
            // barcode and the "000000" number rather than the previous scan.
            BarcodeValue = "xxxxxxxxxxxxxxxx";
            mNumber_Check = "000000";

            // The "scanqrcode_fullscreen" preference chooses between HuayScanActivity and the
            // ZXing integrator with the custom ScanQRCodeActivity; both results come back through
            // onActivityResult.
            if (DefaulSharedPrefs.getBoolean("scanqrcode_fullscreen", false)) {

                Intent intent = new Intent(HuayCheckResultActivity.this, HuayScanActivity.class);
                startActivityForResult(intent, QRCODE_SCANNER_REQUEST_CODE);
            } else {
                // ZXing is limited to the DATA_MATRIX and ITF formats, with an empty prompt and
                // the beep setting taken from Common.getBeepScan.
                IntentIntegrator zxingScan = new IntentIntegrator(HuayCheckResultActivity.this);
                zxingScan.setCaptureActivity(ScanQRCodeActivity.class); // custom
                zxingScan.setDesiredBarcodeFormats("DATA_MATRIX", "ITF");
                zxingScan.setPrompt("");
                zxingScan.setBeepEnabled(Common.getBeepScan(HuayCheckResultActivity.this));
                zxingScan.initiateScan();
            }

            // Returning true consumes the key, so back does not finish this activity through the
            // default handling; leaving goes through ivClose or one of the actions that finish.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Renders the current result into an off-screen copy of layout_2share and returns it as a
     * bitmap for sharing, or null when no check has produced resultChkHUAY. The view is never
     * attached to a window, so it is measured, laid out and drawn by hand below.
     */
    private Bitmap createBitmapFromLayout() {
        if (resultChkHUAY == null || resultChkHUAY.length < 1)
            return null;

        LayoutInflater lInf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh parent gives the inflated layout real layout params; with attachToRoot true,
        // inflate returns this parent, so mInflate and layoutParent are the same view.
        LinearLayout layoutParent = new LinearLayout(HuayCheckResultActivity.this);

        View mInflate = lInf.inflate(R.layout.layout_2share, layoutParent, true);

        String mHeader = "😩  ";
        if (mCheckHuay_Match) mHeader = "😋  ";

        ImageView ivLottery = (ImageView) mInflate.findViewById(R.id.ivLottery);

        // Uses the period image cached by handleImagePeroidResponse. setImageURI is given a plain
        // file path, and the bundled background is set only if that call throws.
        Uri mImageUri = Uri.parse(MyApp.extStorageDirectory + MyApp.G_FilePaht + "bg_lottery_period.jpg");
        try {
            ivLottery.setImageURI(mImageUri);
        } catch (Exception e) {
            ivLottery.setImageResource(R.drawable.bg_lottery);
        }

        // Hides the activity's own vertical word view; the tvThaiWord used further down is a local
        // view inside the share layout.
        tvThaiWord.setVisibility(View.GONE);

        TextView tvMessageHuay = (TextView) mInflate.findViewById(R.id.tvDl_Message);
        tvMessageHuay.setText(mHeader + resultChkHUAY[1]);

        Utils mUtils = new Utils();

        // Date Announcement
        String mShowDate = resultChkHUAY[2].replace("งวดวันที่ ", "");
        TextView tvAnnounceDate = (TextView) mInflate.findViewById(R.id.tvDate_TH);
        tvAnnounceDate.setText(mShowDate);

        TextView tvAnnounceDateEng = (TextView) mInflate.findViewById(R.id.tvDate_EN);
        String mShowDateEN = mUtils.MakeHuayDateEng(mShowDate);
        tvAnnounceDateEng.setText(mShowDateEN);

        // Show Number
        char[] mChkNum_array = mNumber_Check.toCharArray();

        // The six indexes need mNumber_Check to have at least six characters; resultChkHUAY is set
        // only by checks that already refuse shorter numbers.
        TextView tvNumber1 = (TextView) mInflate.findViewById(R.id.tv01);
        TextView tvNumber2 = (TextView) mInflate.findViewById(R.id.tv02);
        TextView tvNumber3 = (TextView) mInflate.findViewById(R.id.tv03);
        TextView tvNumber4 = (TextView) mInflate.findViewById(R.id.tv04);
        TextView tvNumber5 = (TextView) mInflate.findViewById(R.id.tv05);
        TextView tvNumber6 = (TextView) mInflate.findViewById(R.id.tv06);

        tvNumber1.setText(String.valueOf(mChkNum_array[0]));
        tvNumber2.setText(String.valueOf(mChkNum_array[1]));
        tvNumber3.setText(String.valueOf(mChkNum_array[2]));
        tvNumber4.setText(String.valueOf(mChkNum_array[3]));
        tvNumber5.setText(String.valueOf(mChkNum_array[4]));
        tvNumber6.setText(String.valueOf(mChkNum_array[5]));

        // Show Thai NumberWord
        VerticalTextView tvThaiWord = (VerticalTextView) mInflate.findViewById(R.id.tvThaiWord);
        // A leading space is put before the Thai words on the shared image, unlike the copy shown
        // on screen.
        String mThaiWord = " " + mUtils.MakeNum2ThaiWord(mNumber_Check);
        tvThaiWord.setText(mThaiWord);
        tvThaiWord.setVisibility(View.VISIBLE);

        TextView tvPeriods = (TextView) mInflate.findViewById(R.id.tvPeriods);
        TextView tvSeries = (TextView) mInflate.findViewById(R.id.tvSeries);

        tvPeriods.setText(" ");
        tvSeries.setText(" ");

        // Period and series appear only for scans; for a typed number both stay a single space.
        if (mQRC_Check != null) {

            String mPeriods = mQRC_Check[1];
            // A one-character value is padded with two spaces before formatting, e.g. "1" becomes
            // "  1"; Common.periodMod then decides red or black text.
            if (mPeriods.length() == 1) mPeriods = "  " + mQRC_Check[1];

            String mShowPeriod = Common.periodShow(mPeriods);
            tvPeriods.setText(mShowPeriod);
            if (Common.periodMod(mPeriods))
                tvPeriods.setTextColor(Color.RED);
            else
                tvPeriods.setTextColor(Color.BLACK);

            String mSeries = mQRC_Check[2];
            if (mSeries.length() == 1) mSeries = "  " + mQRC_Check[2];
            tvSeries.setText(mSeries);
        }

        // Show English Word
        TextView tvNumber1E = (TextView) mInflate.findViewById(R.id.tv01E);
        TextView tvNumber2E = (TextView) mInflate.findViewById(R.id.tv02E);
        TextView tvNumber3E = (TextView) mInflate.findViewById(R.id.tv03E);
        TextView tvNumber4E = (TextView) mInflate.findViewById(R.id.tv04E);
        TextView tvNumber5E = (TextView) mInflate.findViewById(R.id.tv05E);
        TextView tvNumber6E = (TextView) mInflate.findViewById(R.id.tv06E);

        tvNumber1E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[0])));
        tvNumber2E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[1])));
        tvNumber3E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[2])));
        tvNumber4E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[3])));
        tvNumber5E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[4])));
        tvNumber6E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[5])));

        // Measuring with UNSPECIFIED lets the layout take its natural size. Without it the
        // measured sizes stay 0 and createBitmap throws; without layout() the children have no
        // positions to draw at.
        layoutParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layoutParent.layout(0, 0, layoutParent.getMeasuredWidth(), layoutParent.getMeasuredHeight());

        // Convert LinearLayout to Bitmap
        Bitmap mReturnedBitmap = Bitmap.createBitmap(layoutParent.getMeasuredWidth(),
                layoutParent.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        // ARGB_8888 keeps full colour with alpha, and drawing onto a Canvas over the bitmap
        // renders the whole view tree into it.
        layoutParent.draw(new Canvas(mReturnedBitmap));

        return mReturnedBitmap;
    }

    /**
     * Resolves the period of a 16-digit barcode the same way checkPeriod does for a QR code, but
     * ends in resultBacode. The key "<first>-<period>" from mQRC_Check is compared with
     * "present_period", the period of the last downloaded results.
     */
    private void checkBarcode() {
        btManageBusiness.setVisibility(View.GONE);

        String mLastPeriods = DefaulSharedPrefs.getString("present_period", "none");

        boolean isOnline = NetworkUtil.isOnline(HuayCheckResultActivity.this);
        // Offline, only the period already stored can be shown; any other period gets the
        // not-found toast, and nothing else on screen changes.
        if (!isOnline) {
            // Check last Periods

            if (mLastPeriods.equals(mQRC_Check[0] + "-" + mQRC_Check[1]))
                resultBacode();
            else {
                Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.TOP,
                        getString(R.string.msg_notfound_huayperiod), false);
            }

            return;
        } else {
            if (mLastPeriods.equals(mQRC_Check[0] + "-" + mQRC_Check[1]))
                resultBacode();
            else {              // Cannot Found Period .. Load new data..
                // getPeriods maps the scan key to a result key from the local period list, or
                // "none" when it is absent. A key different from the one MyApp holds, including
                // "none", means other results must be downloaded; loadHuayData fetches the default
                // file for "none".
                String mPeriod = getPeriods();

                if (!mPeriod.equals(mMyApp.getHUAY_Key()))
                    loadHuayData(mPeriod, mQRC_Check[0] + "-" + mQRC_Check[1]);
                else
                    resultBacode();
            }
        }
    }

    /**
     * Draws a barcode check on the main screen: the 16-character barcode, the date and period, and
     * the number digits, which for a barcode scan are "000000". It gives no win feedback and
     * always uses the bundled background rather than the cached period image.
     */
    private void resultBacode() {
        mProgressBar.setVisibility(View.GONE);
        mAnimationView.setVisibility(View.GONE);

        // Only the length is checked, so the "000000" set for barcodes passes here, unlike in
        // CheckHuay.
        if (mNumber_Check.length() < 6)  // out of range
        {
            Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.BOTTOM,
                    getString(R.string.msg_loadhuay_num), false);
            return;
        }

        // Period and series are passed as two spaces even though mQRC_Check holds them from the
        // barcode; below they are used only for display.
        HuayCheck chkHuayNumber = new HuayCheck(HuayCheckResultActivity.this, mNumber_Check, "  ", "  ");

        try {
            resultChkHUAY = chkHuayNumber.chkHuay_NUMBER();
        } catch (Exception e) {
            resultChkHUAY = null;
            e.printStackTrace();
        }

        if (resultChkHUAY == null) {
            Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.BOTTOM,
                    getString(R.string.msg_loaddata_error), false);
            return;
        }

        // Boolean.valueOf returns true only for the text "true", ignoring case; anything else,
        // including null, counts as no match.
        mCheckHuay_Match = Boolean.valueOf(resultChkHUAY[0]);

        tvThaiWord.setVisibility(View.GONE);

        ImageView ivLottery = (ImageView) findViewById(R.id.ivLottery);
        try {
            // No disk cache and a time-based signature make Glide treat each call as a new
            // request, so no earlier cached image is reused for this view.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(System.currentTimeMillis()));

            Glide.with(HuayCheckResultActivity.this)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(R.drawable.bg_lottery)
                    .apply(RequestOptions.centerCropTransform())
                    .into((ImageView) findViewById(R.id.ivLottery));
        } catch (Exception e) {
            try {
                RequestOptions requestOptions = new RequestOptions().override(134, 150)
                        .placeholder(R.drawable.bg_lottery)
                        .error(R.drawable.bg_lottery);
                Glide.with(HuayCheckResultActivity.this)
                        .load(R.drawable.bg_lottery)
                        .apply(requestOptions)
                        .into(ivLottery);
            } catch (Exception ee) {
            }
        }

        TextView tvBarcode = (TextView) findViewById(R.id.tvBarcode);
        tvBarcode.setText(BarcodeValue);

        Utils mUtils = new Utils();

        TextView tvMessageHuay = (TextView) findViewById(R.id.tvDl_Message);
        String mShowHuayText = "Barcode :  " + BarcodeValue;
        tvMessageHuay.setText(mShowHuayText);

        // Date Announcement
        String mShowDate = resultChkHUAY[2].replace("งวดวันที่ ", "");
        // The fixed Thai prefix is stripped so only the date text remains, and
        // Utils.MakeHuayDateEng derives the English line from that same text.
        TextView tvAnnounceDate = (TextView) findViewById(R.id.tvDate_TH);
        tvAnnounceDate.setText(mShowDate);

        TextView tvAnnounceDateEng = (TextView) findViewById(R.id.tvDate_EN);
        String mShowDateEN = mUtils.MakeHuayDateEng(mShowDate);
        tvAnnounceDateEng.setText(mShowDateEN);

        TextView tvPeriods = (TextView) findViewById(R.id.tvPeriods);
        TextView tvSeries = (TextView) findViewById(R.id.tvSeries);
        tvPeriods.setText(" ");
        tvSeries.setText(" ");

        if (mQRC_Check != null) {

            String mPeriods = mQRC_Check[1];
            if (mPeriods.length() == 1) mPeriods = "  " + mQRC_Check[1];

            String mShowPeriod = Common.periodShow(mPeriods);
            tvPeriods.setText(mShowPeriod);

            if (Common.periodMod(mPeriods))
                tvPeriods.setTextColor(Color.RED);
            else
                tvPeriods.setTextColor(Color.BLACK);

            String mSeries = mQRC_Check[2];
            if (mSeries.length() == 1) mSeries = "  " + mQRC_Check[2];
            tvSeries.setText(mSeries);
        }

        // Show Number
        char[] mChkNum_array = mNumber_Check.toCharArray();

        // Each of the six digit boxes gets one character, and each digit is also spelled out by
        // Utils.MakeNum2EngWord further down.
        TextView tvNumber1 = (TextView) findViewById(R.id.tv01);
        TextView tvNumber2 = (TextView) findViewById(R.id.tv02);
        TextView tvNumber3 = (TextView) findViewById(R.id.tv03);
        TextView tvNumber4 = (TextView) findViewById(R.id.tv04);
        TextView tvNumber5 = (TextView) findViewById(R.id.tv05);
        TextView tvNumber6 = (TextView) findViewById(R.id.tv06);

        tvNumber1.setText(String.valueOf(mChkNum_array[0]));
        tvNumber2.setText(String.valueOf(mChkNum_array[1]));
        tvNumber3.setText(String.valueOf(mChkNum_array[2]));
        tvNumber4.setText(String.valueOf(mChkNum_array[3]));
        tvNumber5.setText(String.valueOf(mChkNum_array[4]));
        tvNumber6.setText(String.valueOf(mChkNum_array[5]));

        // Show Thai NumberWord
        tvThaiWord.setText(mUtils.MakeNum2ThaiWord(mNumber_Check));
        tvThaiWord.setVisibility(View.VISIBLE);

        // Show English Word
        TextView tvNumber1E = (TextView) findViewById(R.id.tv01E);
        TextView tvNumber2E = (TextView) findViewById(R.id.tv02E);
        TextView tvNumber3E = (TextView) findViewById(R.id.tv03E);
        TextView tvNumber4E = (TextView) findViewById(R.id.tv04E);
        TextView tvNumber5E = (TextView) findViewById(R.id.tv05E);
        TextView tvNumber6E = (TextView) findViewById(R.id.tv06E);

        tvNumber1E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[0])));
        tvNumber2E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[1])));
        tvNumber3E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[2])));
        tvNumber4E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[3])));
        tvNumber5E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[4])));
        tvNumber6E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[5])));
    }

    /**
     * Works out which results a scanned QR code belongs to, then checks the number through
     * CheckHuay with the scanned period and series. It shows the smiling face first and compares
     * "<first>-<period>" with "present_period". When online and the periods differ, it calls
     * loadHuayData, whose callbacks call CheckHuay later.
     */
    private void checkPeriod() {
        String mLastPeriods = DefaulSharedPrefs.getString("present_period", "none");
        mAnimationView.setImageDrawable(getDrawable(R.drawable.smiling_face));
        mAnimationView.setVisibility(View.VISIBLE);

        boolean isOnline = NetworkUtil.isOnline(HuayCheckResultActivity.this);
        if (!isOnline) {
            // Offline with a different period, handleError runs without an exception and falls
            // back to the local period list, showing the awaiting-results screen when the period
            // is listed.
            if (mLastPeriods.equals(mQRC_Check[0] + "-" + mQRC_Check[1]))
                CheckHuay(mQRC_Check[1], mQRC_Check[2]);
            else
                handleError (null);

        return;
        } else {
            if (mLastPeriods.equals(mQRC_Check[0] + "-" + mQRC_Check[1]))
                CheckHuay(mQRC_Check[1], mQRC_Check[2]);
            else       // Cannot Found Period .. Load new data..

            {
                // Downloads only when the mapped key differs from the key MyApp holds; otherwise
                // the loaded results already match and the check runs at once.
                String mPeriod = getPeriods();

                if (!mPeriod.equals(mMyApp.getHUAY_Key()))
                    loadHuayData(mPeriod, mQRC_Check[0] + "-" + mQRC_Check[1]);
                else
                    CheckHuay(mQRC_Check[1], mQRC_Check[2]);
            }
        }
    }

    /**
     * Returns the result key stored for the scanned period in the newline-separated list, or
     * "none" when no line matches or the list is empty. It reads mQRC_Check, so it must run only
     * after a scan or a QRC_CHECK extra has set it.
     */
    private String getPeriods() {
        String result = "none";

        if (huayPeriods == null)
            huayPeriods = DefaulSharedPrefs.getString("huayperiodload", "");

        String[] Huay_Periods = huayPeriods.split("\n");

        for (int rab = 0; rab < Huay_Periods.length; rab++) {
            if (Huay_Periods[rab].isEmpty()) continue;

            // Prefix match: the first line starting with "<first>-<period>" is used, so list order
            // decides between lines that share a prefix.
            if (Huay_Periods[rab].startsWith(mQRC_Check[0] + "-" + mQRC_Check[1])) {

                // The key is everything after the last hyphen, e.g. the line "62-01-12345678" with
                // key "62-01" returns "12345678".
                int lastIndex = Huay_Periods[rab].lastIndexOf("-") + 1;
                result = Huay_Periods[rab].substring(lastIndex);
                break;
            }
        }

        return result;
    }

    /**
     * Exact-match version: returns the text after the last hyphen of a line equal to hPeriod, or
     * "none". showHuayPeriod passes "<period>-<key>" and compares the answer with that key, so
     * this works as a test that this exact line is in the list.
     */
    private String getDatePeriod(String hPeriod) {
        String result = "none";

        if (huayPeriods == null)
            huayPeriods = DefaulSharedPrefs.getString("huayperiodload", "");

        String[] Huay_Periods = huayPeriods.split("\n");

        for (int rab = 0; rab < Huay_Periods.length; rab++) {
            if (Huay_Periods[rab].isEmpty()) continue;

            if (Huay_Periods[rab].equals(hPeriod)) {

                int lastIndex = Huay_Periods[rab].lastIndexOf("-") + 1;
                result = Huay_Periods[rab].substring(lastIndex);
                break;
            }
        }

        return result;
    }

    /**
     * Checks mNumber_Check against the loaded results for the given period and series and fills
     * the main screen. A win vibrates, starts the face animation, plays the chosen ringtone and
     * shows the business button. Each completed check is saved through HuaySave, may start the
     * banner, and ends with the charity lookup that picks the background image.
     */
    private void CheckHuay(String period, String series) {
        mProgressBar.setVisibility(View.GONE);
        btManageBusiness.setVisibility(View.GONE);

        // The face drawable is set again on each call, so mDrawable is the drawable now in the
        // view when the animation is started.
        mAnimationView.setImageDrawable(getDrawable(R.drawable.smiling_face));
        Drawable mDrawable = mAnimationView.getDrawable();
        mAnimationView.setVisibility(View.VISIBLE);

        // "000000" is the default and the barcode value, so it is refused here along with any
        // number shorter than six characters; the progress bar is already hidden, but no result is
        // drawn.
        if (mNumber_Check.equals("000000") || mNumber_Check.length() < 6)  // out of range
        {
            Common.showToast(this, this, Gravity.BOTTOM,
                    getString(R.string.msg_loadhuay_num), false);

            return;
        }

        // HuayCheck receives period and series exactly as given: two spaces from onCreate, and
        // mQRC_Check entries 1 and 2 from checkPeriod and showHuayPeriod.
        HuayCheck chkHuayNumber = new HuayCheck(this, mNumber_Check,
                period, series);

        try {
            resultChkHUAY = chkHuayNumber.chkHuay_NUMBER();
        } catch (Exception e) {
            resultChkHUAY = null;
            e.printStackTrace();
        }

        if (resultChkHUAY == null) {
            Common.showToast(this, this, Gravity.BOTTOM,
                    getString(R.string.msg_loaddata_error), false);
            return;
        }

        mCheckHuay_Match = Boolean.valueOf(resultChkHUAY[0]);

        String mHeader = "👎  ";
        tvThaiWord.setVisibility(View.GONE);

        // Win feedback: vibration and sound each have their own try, so a missing vibrator or a
        // bad ringtone URI does not stop the rest of the screen from being filled.
        if (mCheckHuay_Match) {
            mHeader = "👍  ";
            try {
                Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            } catch (Exception ex) {
            }

            // Only a drawable that implements Animatable can be started; a plain image just stays
            // visible.
            if (mDrawable instanceof Animatable) {
                ((Animatable) mDrawable).start();
            }

            // Sound Notification
            try {
                // An empty preference plays nothing. Any other value, including the default
                // "none", is parsed as a URI and played only if RingtoneManager returns a ringtone
                // for it.
                String mRingtone = DefaulSharedPrefs.getString(getString(R.string.key_pref_notifications_ringtone), "none");

                if (!TextUtils.isEmpty(mRingtone)) {
                    Uri mSoundURI = Uri.parse(mRingtone);
                    Ringtone r = RingtoneManager.getRingtone(HuayCheckResultActivity.this, mSoundURI);
                    if (r != null)
                        r.play();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } else {
            mAnimationView.setImageDrawable(getDrawable(R.drawable.smiling_face));
        }

        ImageView ivLottery = (ImageView) findViewById(R.id.ivLottery);
        // The period image is loaded from the file written by handleImagePeroidResponse; if
        // building the request throws, the bundled background is loaded instead.
        Uri mImageUri = Uri.parse(MyApp.extStorageDirectory + MyApp.G_FilePaht + "bg_lottery_period.jpg");
        try {
            RequestOptions requestOptions = new RequestOptions()    // Glide.load real path..
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(HuayCheckResultActivity.this)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(new File(mImageUri.getPath()))
                    .apply(RequestOptions.centerCropTransform())
                    .into((ImageView) findViewById(R.id.ivLottery));
        } catch (Exception e) {
            try {
                RequestOptions requestOptions = new RequestOptions().override(134, 150)
                        .placeholder(R.drawable.bg_lottery)
                        .error(R.drawable.bg_lottery);
                Glide.with(HuayCheckResultActivity.this)
                        .load(R.drawable.bg_lottery)
                        .apply(requestOptions)
                        .into(ivLottery);
            } catch (Exception ee) {
            }
        }

        // When no period image has been cached yet, a second request for the bundled background
        // replaces the file request, since Glide cancels the earlier request on the same
        // ImageView.
        if (!new File(MyApp.extStorageDirectory + MyApp.G_FilePaht + "bg_lottery_period.jpg").exists()) {
            try {
                RequestOptions requestOptions = new RequestOptions().override(134, 150)
                        .placeholder(R.drawable.bg_lottery)
                        .error(R.drawable.bg_lottery);
                Glide.with(HuayCheckResultActivity.this)
                        .load(R.drawable.bg_lottery)
                        .apply(requestOptions)
                        .into(ivLottery);
            } catch (Exception e) {
            }
        }

        TextView tvBarcode = (TextView) findViewById(R.id.tvBarcode);
        // A number check has no barcode, so the sixteen-character placeholder is shown.
        tvBarcode.setText("xxxxxxxxxxxxxxxx");

        Utils mUtils = new Utils();

        TextView tvMessageHuay = (TextView) findViewById(R.id.tvDl_Message);
        String mShowHuayText = mHeader + resultChkHUAY[1];
        tvMessageHuay.setText(mShowHuayText);

        // Date Announcement
        String mShowDate = resultChkHUAY[2].replace("งวดวันที่ ", "");

        TextView tvAnnounceDate = (TextView) findViewById(R.id.tvDate_TH);
        tvAnnounceDate.setText(mShowDate);

        TextView tvAnnounceDateEng = (TextView) findViewById(R.id.tvDate_EN);
        String mShowDateEN = mUtils.MakeHuayDateEng(mShowDate);
        tvAnnounceDateEng.setText(mShowDateEN);

        TextView tvPeriods = (TextView) findViewById(R.id.tvPeriods);
        TextView tvSeries = (TextView) findViewById(R.id.tvSeries);

        tvPeriods.setText(" ");
        tvSeries.setText(" ");

        if (mQRC_Check != null) {

            String mPeriods = mQRC_Check[1];
            if (mPeriods.length() == 1) mPeriods = "  " + mQRC_Check[1];

            String mShowPeriod = Common.periodShow(mPeriods);
            tvPeriods.setText(mShowPeriod);

            if (Common.periodMod(mPeriods))
                tvPeriods.setTextColor(Color.RED);
            else
                tvPeriods.setTextColor(Color.BLACK);

            String mSeries = mQRC_Check[2];
            if (mSeries.length() == 1) mSeries = "  " + mQRC_Check[2];
            tvSeries.setText(mSeries);
        }

        // Show Number
        char[] mChkNum_array = mNumber_Check.toCharArray();

        TextView tvNumber1 = (TextView) findViewById(R.id.tv01);
        TextView tvNumber2 = (TextView) findViewById(R.id.tv02);
        TextView tvNumber3 = (TextView) findViewById(R.id.tv03);
        TextView tvNumber4 = (TextView) findViewById(R.id.tv04);
        TextView tvNumber5 = (TextView) findViewById(R.id.tv05);
        TextView tvNumber6 = (TextView) findViewById(R.id.tv06);

        tvNumber1.setText(String.valueOf(mChkNum_array[0]));
        tvNumber2.setText(String.valueOf(mChkNum_array[1]));
        tvNumber3.setText(String.valueOf(mChkNum_array[2]));
        tvNumber4.setText(String.valueOf(mChkNum_array[3]));
        tvNumber5.setText(String.valueOf(mChkNum_array[4]));
        tvNumber6.setText(String.valueOf(mChkNum_array[5]));

        // Show Thai NumberWord
        tvThaiWord.setText(mUtils.MakeNum2ThaiWord(mNumber_Check));
        tvThaiWord.setVisibility(View.VISIBLE);

        // Show English Word
        TextView tvNumber1E = (TextView) findViewById(R.id.tv01E);
        TextView tvNumber2E = (TextView) findViewById(R.id.tv02E);
        TextView tvNumber3E = (TextView) findViewById(R.id.tv03E);
        TextView tvNumber4E = (TextView) findViewById(R.id.tv04E);
        TextView tvNumber5E = (TextView) findViewById(R.id.tv05E);
        TextView tvNumber6E = (TextView) findViewById(R.id.tv06E);

        tvNumber1E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[0])));
        tvNumber2E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[1])));
        tvNumber3E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[2])));
        tvNumber4E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[3])));
        tvNumber5E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[4])));
        tvNumber6E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[5])));

        // The business button, hidden at the start of this method, is shown only for a match. The
        // check is then stored through HuaySave.saveJSON with the number, date text, period,
        // series and message.
        if (mCheckHuay_Match)
            btManageBusiness.setVisibility(View.VISIBLE);

        // Keep to local data storage
        HuaySave.saveJSON(mMyApp, mNumber_Check, resultChkHUAY[2], period, series, resultChkHUAY[1]);

        // The banner loader starts only for non-subscribers, and only until a banner has loaded,
        // which load_AdFinish tracks.
        MyApp.G_SUBSCRIBED = DefaulSharedPrefs.getBoolean("SUBSCRIBTION", false);

        // Load AD
        if (!MyApp.G_SUBSCRIBED)
            if (!load_AdFinish)
                LoadAdmob.loadBanner(HuayCheckResultActivity.this);

        // Passing null makes the lookup use MyApp's current results key; for a typed number
        // (mQRC_Check null) it only shows the bundled background.
        checkSpecial_Charity(null);
    }

    /**
     * Routes every click by view id; the share actions finish this activity after starting the
     * next screen.
     */
    @Override
    public void onClick(View view) {
        Bitmap bitmap;

        switch (view.getId()) {

            case R.id.btShareAll:
                try {
                    // The share screens receive no bitmap extra; the image is left in
                    // screen_share.png under MyApp's storage path before they start.
                    bitmap = createBitmapFromLayout();

                    if (bitmap == null) {
                        Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.BOTTOM,
                                "ยังไม่สามารถ Share ได้ในตอนนี้", false);
                        return;
                    }

                    // Save temp bitmap file
                    Common.saveBitmap(bitmap, MyApp.extStorageDirectory + MyApp.G_FilePaht + "screen_share.png");

                    Intent intent = new Intent(HuayCheckResultActivity.this, SharingAllActivity.class);
                    startActivity(intent);

                    // This screen is finished after the handover, so it is removed from the back
                    // stack.
                    finish();
                } catch (Exception ex) {
                    Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.TOP,
                            getString(R.string.msg_loaddata_error), false);
                }
                break;

            case R.id.btShareFb:
                bitmap = createBitmapFromLayout();

                if (bitmap == null) {
                    Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.BOTTOM,
                            "ยังไม่สามารถ Share ได้ในตอนนี้", false);
                    return;
                }

                // Save temp bitmap file
                Common.saveBitmap(bitmap, MyApp.extStorageDirectory + MyApp.G_FilePaht + "screen_share.png");

                // LoginFBActivity receives "share_from" and "share_title" extras, and the image is
                // already saved to the shared file.
                Intent intent = new Intent(HuayCheckResultActivity.this, LoginFBActivity.class);
                intent.putExtra("share_from", "DashBoardActivity");
                intent.putExtra("share_title", "ผลการตรวจสลากกินแบ่งรัฐบาล");

                startActivity(intent);

                finish();
                break;

            case R.id.ivClose:
                // The AdMob interstitial is shown only if it has loaded and has not been closed
                // before, because onAdClosed clears the reference; the activity finishes either
                // way.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                try {
                    finish();
                } catch (Exception ee) {
                }
                break;

            case R.id.ivSmile:
                // Tapping the face only hides it.
                view.setVisibility(View.GONE);
                break;

            case R.id.tvDl_Title:
                // Opens the results web page through Common.openWebPage.
                Common.openWebPage(HuayCheckResultActivity.this, "http://www.glo.or.th/main.php?filename=glo_lotto");
                break;

            case R.id.comment_button:
                // The comment screen receives the same key, Facebook id and name that this
                // activity was started with, each possibly null.
                Intent mCommentIntent = new Intent(this, CommentPaginationActivity.class);

                mCommentIntent.putExtra("HUAY_KEY", mHKey);
                mCommentIntent.putExtra("FB_ID", mFBid);
                mCommentIntent.putExtra("FB_NAME", mFBname);

                startActivity(mCommentIntent);
                break;

            case R.id.llShowBottomSheet:
                showBottomSheet();
                break;

            case R.id.manageBusiness_button:
                // Subscription is read again at click time, so a preference change made while this
                // screen is open applies to this ad.
                MyApp.G_SUBSCRIBED = DefaulSharedPrefs.getBoolean("SUBSCRIBTION", false);

                // showInterstitialAd only starts loading. Its listener finishes this activity once
                // the ad is shown or fails, while ManageBusinessActivity is started right away
                // below.
                if (!MyApp.G_SUBSCRIBED)       // Show AD before open page
                    showInterstitialAd();

                Intent ManageBusinessIntent = new Intent(this, ManageBusinessActivity.class);

                ManageBusinessIntent.putExtra("NUMBER_CHECK", mNumber_Check);

                // QRC_CHECK is passed only for scans, so the receiving screen finds it absent for
                // a typed number.
                if (mQRC_Check != null)
                    ManageBusinessIntent.putExtra("QRC_CHECK", mQRC_Check);

                ManageBusinessIntent.putExtra("HUAY_KEY", mHKey);

                startActivity(ManageBusinessIntent);
                break;
        }
    }

    /**
     * Creates and loads an AdMob interstitial for ivClose and a Facebook native ad for
     * native_ad_container. Both load asynchronously, and nothing here waits for either of them.
     */
    private void loadAD() {
        // Admob
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(HuayCheckResultActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.adunit_facebook_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Clearing the reference after the ad is closed means ivClose will not try to show
                // it again.
                if (mInterstitialAd != null) mInterstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String.format("onAdFailedToLoad (%s)", Common.getErrorReason(errorCode));
            }
        });

        // The native ad is inflated three seconds after it loads, on the looper of the thread
        // running onAdLoaded, and only if it is still loaded and not invalidated; load errors are
        // ignored.
        nativeAd = new NativeAd(HuayCheckResultActivity.this, getString(R.string.fb_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (nativeAd == null || !nativeAd.isAdLoaded()) {
                            return;
                        }
                        // Do not show an expired or invalidated ad
                        if (nativeAd.isAdInvalidated()) {
                            return;
                        }

                        inflateAd(nativeAd);
                    }
                }, 3000);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Inflates a native banner layout, fills it from the ad's metadata, adds it to
     * native_ad_container with addView and registers it for clicks.
     */
    private void inflateAd(NativeAd nativeAd) {

        // Views registered with this ad before are released first, so registerViewForInteraction
        // below starts from a clean state.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(HuayCheckResultActivity.this);

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view replaces whatever its container held, at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(HuayCheckResultActivity.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button count as ad clicks; the media view is
        // registered as the ad's media.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, clickableViews);
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads. Showing it, or failing to
     * load it, finishes this activity, which is why it is called just before another screen opens.
     */
    private void showInterstitialAd() {

        // Create the interstitial unit with a placement ID
        FbInterstitialAd = new InterstitialAd(HuayCheckResultActivity.this, getString(R.string.fb_interstitial_native_id));

        // Set listeners for the Interstitial Ad
        FbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

                // This activity is finished as the ad appears, so once the ad is dismissed this
                // result screen is no longer there.
                try {
                    finish();
                } catch (Exception ee) {
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error closes the screen the same way, so the flow does not depend on the
                // ad loading.
                try {
                    finish();
                } catch (Exception ee) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                FbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Loading is asynchronous: show() is called from onAdLoaded, and onDestroy destroys the
        // ad.
        FbInterstitialAd.loadAd();
    }

    /**
     * Collects the scan text from either scanner and passes it to checkResultFromActivity; any
     * other request code only reaches the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result;

        switch (requestCode) {
            case QRCODE_SCANNER_REQUEST_CODE:

                if (intent != null) {
                    // A cancelled full-screen scan is ignored without a message.
                    if (resultCode == RESULT_OK)
                    {
                        // RESULT_OK without the extra counts as invalid data.
                        String scanResult = intent.getStringExtra("result_QRCODE");
                        if (scanResult == null)
                            Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.TOP,
                                    getString(R.string.msg_data_invalid), false);
                        else
                            checkResultFromActivity(scanResult);
                    }
                }
                break;

            // This is the request code IntentIntegrator uses for initiateScan, so the ZXing scan
            // started by the back key returns here.
            case ZXING_SCANNER_REQUEST_CODE:
                // parseActivityResult returns null for other request codes. Null contents, such as
                // from a cancelled ZXing scan, get the invalid-data toast.
                result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (result != null) {
                    if (result.getContents() == null)
                        Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.TOP,
                                getString(R.string.msg_data_invalid), false);
                    else
                        checkResultFromActivity(result.getContents());
                }
                break;

            default:
                break;
        }

        // The superclass is called last for every request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Splits the scanned text into mQRC_Check and starts the matching check path. Anything that
     * throws on the way, including inside checkPeriod or checkBarcode, shows the invalid-data
     * toast. Text shorter than 15 characters matches neither branch, keeps isComplete true and is
     * ignored without a message.
     */
    private void checkResultFromActivity(String barcode_Data) {
        boolean isComplete = true;

        // Text of 15 or more characters, other than a 16-digit barcode, is read as fixed fields: characters 0-1, 3-4 and 6-7, each
        // followed by one separator, then six digits at 9-14. For example "62-01-23-123456" gives
        // "62", "01", "23" and the number "123456".
        if (barcode_Data.length() >= 15 && barcode_Data.length() != 16) {       // QR Code
            // QR path: isBacodeCheck false makes the image callback reload the cached image
            // instead of redrawing a barcode.
            isBacodeCheck = false;

            mQRC_Check = new String[4];
            try {
                mQRC_Check[0] = barcode_Data.substring(0, 2);
                mQRC_Check[1] = barcode_Data.substring(3, 5);
                mQRC_Check[2] = barcode_Data.substring(6, 8);

                mQRC_Check[3] = barcode_Data.substring(9, 15);   //เลขหวย
                if (mQRC_Check[3].length() == 6) {
                    mNumber_Check = mQRC_Check[3];
                    checkPeriod();
                } else isComplete = false;
            } catch (Exception e) {
                isComplete = false;
            }
        } else if (barcode_Data.length() == 16)     // bar Code
        {
            // Barcode path: the raw text is kept for display, and the array is built so that
            // "<first>-<period>" can be looked up just like a QR code.
            isBacodeCheck = true;
            BarcodeValue = barcode_Data;

            mQRC_Check = new String[4];
            try {
                // The first two digits plus 43 become the first field, e.g. "1902051234567890"
                // gives "62", period "02" and series "05". A non-digit start throws
                // NumberFormatException, which is caught below.
                int yearHuay = Integer.parseInt(barcode_Data.substring(0, 2));
                mQRC_Check[0] = String.valueOf(yearHuay + 43);
                mQRC_Check[1] = barcode_Data.substring(2, 4);
                mQRC_Check[2] = barcode_Data.substring(4, 6);
                // The number is set to "000000", which resultBacode accepts and CheckHuay refuses.
                mQRC_Check[3] = "000000";
                mNumber_Check = mQRC_Check[3];

                checkBarcode();

            } catch (Exception e) {
                isComplete = false;
            }
        }

        // Only a failed parse reaches this toast.
        if (!isComplete)
            Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.TOP,
                    getString(R.string.msg_data_invalid), false);
    }

    /**
     * Downloads a results JSON from Firebase Storage and passes the text to showHuayPeriod
     * together with the scan key hPeriod. Offline it only shows the network toast; a failed
     * download goes to handleError, which falls back to the local period list.
     */
    private void loadHuayData(String hKey, String hPeriod) {
        boolean isOnline = NetworkUtil.isOnline(HuayCheckResultActivity.this);
        if (!isOnline) {
            Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.TOP,
                    getString(R.string.msg_network_status), false);
            return;
        }

        // getBytes fails instead of truncating when the object is larger than this one-megabyte
        // cap, which sends the flow to handleError.
        long jsonZize = 1048576;   // 1 * 1024 * 1024 -->  1 MB
        String jsonFileName = "jsons/huay.json";

        // Check default web load .. json file
        String mWebdata = childName0 + jsonFileName;

        // The default file is the latest results file. A per-key file is used only when the
        // requested key differs from the HUAY_KEY extra (null when absent) and is not "none".
        if (!hKey.equals(mHKey))      // Use different data
        {
            if (!hKey.equals("none")) {
                // Start Load JSON from Firebase Storage (if Found)
                int ikey_yy = Integer.parseInt(hKey.substring(0, 4));
                // These parses keep no result; they only make a key that is shorter than eight
                // characters or has non-numeric parts throw before any download starts.
                Integer.parseInt(hKey.substring(4, 6));
                Integer.parseInt(hKey.substring(6, 8));

                // Key "12345678" gives childName0 + childName1 + "1234/huay_12345678.json"; the
                // year folder comes from parseInt, so any leading zeros are dropped.
                jsonFileName = "huay_" + hKey + ".json";
                mWebdata = childName0 + childName1 + ikey_yy + "/" + jsonFileName;
            }
        }

        if (CloudStorage == null) return;

        mProgressBar.setVisibility(View.VISIBLE);

        // Task listeners added without an executor run on the main thread, so showHuayPeriod and
        // handleError can change views directly.
        StorageRefer = CloudStorage.getReference().child(mWebdata);
        StorageRefer.getBytes (jsonZize).addOnSuccessListener (new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess (byte[] result)
                {
                    try {
                        // Decoded as UTF-8; the catch is reached only if that charset name is
                        // unsupported.
                        String sCompletedData = new String(result, "UTF-8");
                        showHuayPeriod (sCompletedData, hPeriod);
                    } catch (UnsupportedEncodingException e) {
                        handleError (e);
                        Log.e("Log", "Failed to download result..");
                        e.printStackTrace ();
                    }
                }
            }).addOnFailureListener (new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    handleError (e);
                    Log.e("Log", "Failed to download result..");
                }
            });
    }

    /**
     * Parses the first object of a results JSON array, stores the results locally and checks the
     * scan when the file belongs to the requested period; otherwise it shows the not-announced
     * screen. hPeriod is the scan key "<first>-<period>", which is compared with the file's
     * "period" field.
     */
    private void showHuayPeriod(String huayJsonData, String hPeriod) {
        String tHuayData = "none";
        String tHuayKey = "x";
        String tDateTime = "x";

        String keyAw1 = "x";
        String keyAw11 = "x";
        String keyAwlSlot31 = "x";
        String keyAwlSlot32 = "x";
        String keyAwlSlot33 = "x";
        String keyAwlSlot34 = "x";
        String keyAwlSlot2 = "x";
        String keyAw2 = "x";
        String keyAw3 = "x";
        String keyAw4 = "x";
        String keyAw5 = "x";

        try {
            JSONArray huayJsonObj = new JSONArray(huayJsonData);
            JSONObject huayJsonObject = huayJsonObj.getJSONObject(0);

            // "period" is optional; without it tHuayData stays "none", and the file can match only
            // through the list check below.
            if (huayJsonObject.has("period"))
                tHuayData = huayJsonObject.getString("period");
            else
                tHuayData = "none";

            tHuayKey = huayJsonObject.getString("key");
            tDateTime = huayJsonObject.getString("date");

            keyAw1 = huayJsonObject.getString("aw1");
            keyAw11 = huayJsonObject.getString("aw11");
            keyAwlSlot31 = huayJsonObject.getString("awf31");
            keyAwlSlot32 = huayJsonObject.getString("awf32");
            keyAwlSlot33 = huayJsonObject.getString("awl31");
            keyAwlSlot34 = huayJsonObject.getString("awl32");
            keyAwlSlot2 = huayJsonObject.getString("awl2");

            keyAw2 = huayJsonObject.getString("aw2");
            keyAw3 = huayJsonObject.getString("aw3");
            keyAw4 = huayJsonObject.getString("aw4");
            keyAw5 = huayJsonObject.getString("aw5");
        } catch (JSONException e) {
            // A JSONException, including one for a missing field, calls handleError and then
            // continues with the fields read so far; the rest keep their "x" or "none"
            // placeholders.
            handleError (e);
        }

        // A downloaded file whose own period differs from the requested one is still accepted when
        // the local list holds exactly "<requested period>-<its key>". Otherwise it is treated as a
        // period with no result yet.
        if (!hPeriod.equals(tHuayData) && getDatePeriod(hPeriod + "-" + tHuayKey).equals(tHuayKey))
            hPeriod = tHuayData;

        // From here on tHuayData, the file's own period, is what gets stored as "present_period".
        if (hPeriod.equals(tHuayData)) {
            // An "x" here means parsing stopped before this field; each one is replaced by x's of
            // a fixed shape, e.g. six for aw1 and three for each slot.
            if (keyAw1.equals("x")) keyAw1 = "xxxxxx";
            if (keyAw11.equals("x")) keyAw11 = "xxxxxx xxxxxx";
            if (keyAwlSlot31.equals("x")) keyAwlSlot31 = "xxx";
            if (keyAwlSlot32.equals("x")) keyAwlSlot32 = "xxx";
            if (keyAwlSlot33.equals("x")) keyAwlSlot33 = "xxx";
            if (keyAwlSlot34.equals("x")) keyAwlSlot34 = "xxx";
            if (keyAwlSlot2.equals("x")) keyAwlSlot2 = "xx";

            // The four lists go through HuaySetData.Concat_Huay with counts 5, 10, 50 and 100, and
            // any newlines are removed before they are joined.
            String huayAw2 = HuaySetData.Concat_Huay(this, keyAw2, 5);
            String huayAw3 = HuaySetData.Concat_Huay(this, keyAw3, 10);
            String huayAw4 = HuaySetData.Concat_Huay(this, keyAw4, 50);
            String huayAw5 = HuaySetData.Concat_Huay(this, keyAw5, 100);

            String mStringHuaySave;
            // Fourteen '#'-separated fields in this order: period, key, date, aw1, awf31, awf32,
            // awl31, awl32, awl2, aw11, then the four joined lists; saveHuayData stores the string
            // along with the period, key and date.
            mStringHuaySave = tHuayData + "#" + tHuayKey + "#" + tDateTime + "#" + keyAw1 + "#" + keyAwlSlot31 + "#" + keyAwlSlot32
                    + "#" + keyAwlSlot33 + "#" + keyAwlSlot34 + "#" + keyAwlSlot2 + "#" + keyAw11
                    + "#" + huayAw2.replace("\n", "") + "#" + huayAw3.replace("\n", "") + "#" + huayAw4.replace("\n", "") + "#" + huayAw5.replace("\n", "");

            try {

                // A failed save is only logged; the rest of this method still runs.
                HuaySetData.saveHuayData(mMyApp, tHuayData, tHuayKey, tDateTime, mStringHuaySave);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Three parts: the key, the date, and "aw1#awl2#" followed by the four slot values
            // separated by spaces.
            String[] tmpHuayData = new String[3];
            tmpHuayData[0] = tHuayKey;
            tmpHuayData[1] = tDateTime;
            tmpHuayData[2] = keyAw1 + "#" + keyAwlSlot2 + "#" + keyAwlSlot31 + " " + keyAwlSlot32 + " " + keyAwlSlot33 + " " + keyAwlSlot34;

            // MyApp now holds this key, so later lookups in checkPeriod and checkBarcode treat
            // these results as the loaded ones.
            mMyApp.setHUAY_Key(tmpHuayData[0]);

            // Set Notification Give Prizes...
            String[] HuayNetPrizes = tmpHuayData[2].split("#");
            // The split needs aw1 and awl2 to hold no '#' and each slot to hold no space. For
            // example, date "D", aw1 "111111", awl2 "22" and slots "333 444 555 666" store
            // "D-111111-22-333 444 555 666".
            String[] HuayNetPrizes1 = HuayNetPrizes[2].split(" ");
            DefaulSharedPrefs.edit().putString("notifydate", tmpHuayData[1] + "-" + HuayNetPrizes[0] + "-" + HuayNetPrizes[1] + "-"
                    + HuayNetPrizes1[0] + " " + HuayNetPrizes1[1] + " " + HuayNetPrizes1[2] + " " + HuayNetPrizes1[3])
                    .commit();

            // Written synchronously with commit; from now on checkPeriod and checkBarcode compare
            // scans against this period.
            DefaulSharedPrefs.edit().putString("present_period",
                    tHuayData).commit();

            // mQRC_Check is set on every path into loadHuayData. For a barcode scan mNumber_Check
            // is "000000", so this CheckHuay stops at its range toast. The barcode screen is drawn
            // later by handleImagePeroidResponse if the lookup below downloads a period image.
            CheckHuay(mQRC_Check[1], mQRC_Check[2]);

            checkSpecial_Charity (null);
        } else        // ยังไม่ออก ผลสลาก
        {
            // Arrays built by checkResultFromActivity always have four entries; another length can
            // only come from a QRC_CHECK extra, and it gets the not-found toast.
            if (mQRC_Check.length == 4) {
                resultNoPeriod();
            } else
                Common.showToast(HuayCheckResultActivity.this, HuayCheckResultActivity.this, Gravity.TOP,
                        getString(R.string.msg_notfound_huayperiod), false);
        }
    }

    /**
     * Draws the screen for a scanned period that has no published results: a fixed message, dashes
     * for both dates, the scanned period and series, and the number. It also hides the progress
     * bar and the face and uses the bundled background.
     */
    private void resultNoPeriod() {
        mProgressBar.setVisibility(View.GONE);
        mAnimationView.setVisibility(View.GONE);

        tvThaiWord.setVisibility(View.GONE);

        ImageView ivLottery = (ImageView) findViewById(R.id.ivLottery);
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(System.currentTimeMillis()));

            Glide.with(HuayCheckResultActivity.this)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(R.drawable.bg_lottery)
                    .apply(RequestOptions.centerCropTransform())
                    .into((ImageView) findViewById(R.id.ivLottery));
        } catch (Exception e) {

            try {
                RequestOptions requestOptions = new RequestOptions().override(134, 150)
                        .placeholder(R.drawable.bg_lottery)
                        .error(R.drawable.bg_lottery);
                Glide.with(HuayCheckResultActivity.this)
                        .load(R.drawable.bg_lottery)
                        .apply(requestOptions)
                        .into(ivLottery);
            } catch (Exception ee) {
            }
        }

        TextView tvBarcode = (TextView) findViewById(R.id.tvBarcode);
        tvBarcode.setText("xxxxxxxxxxxxxxxx");

        Utils mUtils = new Utils();

        TextView tvMessageHuay = (TextView) findViewById(R.id.tvDl_Message);
        String mShowHuayText = "ไม่พบข้อมูลหวยงวดนี้\n" + "หรือ\n" + "รอประกาศผลรางวัล";
        tvMessageHuay.setText(mShowHuayText);

        TextView tvAnnounceDate = (TextView) findViewById(R.id.tvDate_TH);
        tvAnnounceDate.setText("-");

        TextView tvAnnounceDateEng = (TextView) findViewById(R.id.tvDate_EN);
        tvAnnounceDateEng.setText ("-");

        TextView tvPeriods = (TextView) findViewById(R.id.tvPeriods);
        TextView tvSeries = (TextView) findViewById(R.id.tvSeries);

        tvPeriods.setText(" ");
        tvSeries.setText(" ");

        if (mQRC_Check != null) {

            String mPeriods = mQRC_Check[1];
            if (mPeriods.length() == 1) mPeriods = "  " + mQRC_Check[1];

            String mShowPeriod = Common.periodShow(mPeriods);
            tvPeriods.setText(mShowPeriod);

            if (Common.periodMod(mPeriods))
                tvPeriods.setTextColor(Color.RED);
            else
                tvPeriods.setTextColor(Color.BLACK);

            String mSeries = mQRC_Check[2];
            if (mSeries.length() == 1) mSeries = "  " + mQRC_Check[2];
            tvSeries.setText(mSeries);
        }

        // Show Number
        char[] mChkNum_array = mNumber_Check.toCharArray();

        // For a barcode scan these digits are "000000"; like the other result methods, this one
        // needs at least six characters.
        TextView tvNumber1 = (TextView) findViewById(R.id.tv01);
        TextView tvNumber2 = (TextView) findViewById(R.id.tv02);
        TextView tvNumber3 = (TextView) findViewById(R.id.tv03);
        TextView tvNumber4 = (TextView) findViewById(R.id.tv04);
        TextView tvNumber5 = (TextView) findViewById(R.id.tv05);
        TextView tvNumber6 = (TextView) findViewById(R.id.tv06);

        tvNumber1.setText(String.valueOf(mChkNum_array[0]));
        tvNumber2.setText(String.valueOf(mChkNum_array[1]));
        tvNumber3.setText(String.valueOf(mChkNum_array[2]));
        tvNumber4.setText(String.valueOf(mChkNum_array[3]));
        tvNumber5.setText(String.valueOf(mChkNum_array[4]));
        tvNumber6.setText(String.valueOf(mChkNum_array[5]));

        // Show Thai NumberWord
        tvThaiWord.setText(mUtils.MakeNum2ThaiWord(mNumber_Check));
        tvThaiWord.setVisibility(View.VISIBLE);

        // Show English Word
        TextView tvNumber1E = (TextView) findViewById(R.id.tv01E);
        TextView tvNumber2E = (TextView) findViewById(R.id.tv02E);
        TextView tvNumber3E = (TextView) findViewById(R.id.tv03E);
        TextView tvNumber4E = (TextView) findViewById(R.id.tv04E);
        TextView tvNumber5E = (TextView) findViewById(R.id.tv05E);
        TextView tvNumber6E = (TextView) findViewById(R.id.tv06E);

        tvNumber1E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[0])));
        tvNumber2E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[1])));
        tvNumber3E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[2])));
        tvNumber4E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[3])));
        tvNumber5E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[4])));
        tvNumber6E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[5])));
    }

    /**
     * Finds the background image for a results key and the scanned series. It downloads
     * "<key>_charity.txt" from the key's year folder and passes the text to handleSpecialResponse,
     * or null on failure, so an image lookup follows either way. A null argument uses MyApp's
     * current key; a typed number has no series and goes straight to the bundled background.
     */
    private void checkSpecial_Charity(String specialHuayKey) {
        String pathToWeb;

        if (specialHuayKey == null)
            specialHuayKey = mMyApp.getHUAY_Key();

        if (mQRC_Check == null) {
            handleImageResponse(null);
            return;
        }

        // The year folder is the integer value of the key's first four characters, so the key must
        // start with four digits, e.g. "12345678" gives folder "1234".
        int xYearAD = Integer.parseInt(specialHuayKey.substring(0, 4));

        pathToWeb = childName0 + childName1
                + xYearAD + "/" + specialHuayKey + "_charity.txt";

        if (CloudStorage == null) return;

        StorageRefer = CloudStorage.getReference().child(pathToWeb);
        String finalSpecialHuayKey = specialHuayKey;
        // One-megabyte cap; a larger or missing list is handled like any failed download.
        StorageRefer.getBytes (1048576).addOnSuccessListener (new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess (byte[] result)
                {
                    try {
                        final String sCompletedData = new String(result, "UTF-8");
                        handleSpecialResponse(sCompletedData, finalSpecialHuayKey);
                    } catch (UnsupportedEncodingException e) {
                        handleSpecialResponse(null, finalSpecialHuayKey);
                        Log. e("Log", "Failed to download result..");
                        e.printStackTrace ();
                    }
                }
            }).addOnFailureListener (new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    handleSpecialResponse(null, finalSpecialHuayKey);
                    Log. e("Log", "Failed to download result..");
                }
            });
    }

    /**
     * Scans the charity list for a line equal to the series in mQRC_Check[2]. A match loads the
     * "<key>_charity" image; otherwise, including for a null list, the plain "<key>" image is
     * loaded.
     */
    private void handleSpecialResponse(String sChangeDateData, String specialHuayKey) {
        boolean findSpecial = false;

        if (sChangeDateData != null) {
            String[] huay_box = sChangeDateData.split("\n");
            for (int index = 0; index < huay_box.length; index++) {
                // Lines are split on "\n" only and compared whole, so a line with a trailing
                // carriage return or space does not match.
                if (huay_box[index].equals(mQRC_Check[2]))    // Found set
                {
                    findSpecial = true;
                    CloudStorage_LoadImagePeriod(specialHuayKey + "_charity");                   // special..
                    break;
                }
            }
        }

        if (!findSpecial)
            CloudStorage_LoadImagePeriod(specialHuayKey);                 // normal

    }

    /**
     * Downloads "<key>.jpg" from the key's year folder with no size cap, decodes it and passes the
     * bitmap on to be cached and shown. A failed download shows the bundled background; bytes that
     * do not decode into a bitmap lead to no further call.
     */
    private void CloudStorage_LoadImagePeriod(String ImageKey) {
        String pathToWeb;

        if (CloudStorage == null)
            CloudStorage = FirebaseStorage.getInstance(StorageBuckets);

        if (CloudStorage == null) return;

        // For "<key>_charity" the year still comes from the first four characters of the key.
        int xYearAD = Integer.parseInt(ImageKey.substring(0, 4));
        pathToWeb = childName0 + childName1
                + xYearAD + "/" + ImageKey + ".jpg";

        StorageRefer = CloudStorage.getReference().child(pathToWeb);
        StorageRefer.getBytes (Long.MAX_VALUE).addOnSuccessListener (new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess (byte[] result)
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray (result, 0, result.length);
                    if (bitmap != null)
                        handleImagePeroidResponse(bitmap);
                }
            }).addOnFailureListener (new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    handleImageResponse(null);
                }
            });
    }

    /**
     * Writes the downloaded image to bg_lottery_period.jpg, then redraws after 25 ms: a barcode
     * check is drawn again through resultBacode, and any other check reloads the cached file into
     * ivLottery. The file keeps the last image across checks, so CheckHuay and
     * createBitmapFromLayout read it too.
     */
    private void handleImagePeroidResponse(Bitmap bitmap)
    {
        Log.d("DownloadImage", "Reading and writing file");

        if (bitmap != null) {
            // Saved at JPEG quality 100, overwriting the image cached by the previous lookup.
            Common.saveJPEG(bitmap, MyApp.extStorageDirectory + MyApp.G_FilePaht + "bg_lottery_period.jpg", 100);
        }

        // The redraw is posted rather than run inline; new Handler() binds to the looper of the
        // thread running this callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // resultBacode uses the bundled background, so for barcodes the downloaded image
                // is cached but not shown here.
                if (isBacodeCheck)
                    resultBacode();
                else                        // check from mQRC_Check
                {
                    ImageView ivLottery = (ImageView) findViewById(R.id.ivLottery);

                    Uri mImageUri = Uri.parse(MyApp.extStorageDirectory + MyApp.G_FilePaht + "bg_lottery_period.jpg");
                    try {
                        RequestOptions requestOptions = new RequestOptions()    // Glide.load real path..
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .signature(new ObjectKey(System.currentTimeMillis()));
                        Glide.with(HuayCheckResultActivity.this)
                                .applyDefaultRequestOptions(requestOptions)
                                .load (new File(mImageUri.getPath()))
                                .apply(RequestOptions.centerCropTransform())
                                .into((ImageView) findViewById(R.id.ivLottery));
                    } catch (Exception e) {
                        try {
                            RequestOptions requestOptions = new RequestOptions().override(134, 150)
                                    .placeholder(R.drawable.bg_lottery)
                                    .error(R.drawable.bg_lottery);
                            Glide.with(HuayCheckResultActivity.this)
                                    .load(R.drawable.bg_lottery)
                                    .apply(requestOptions)
                                    .into(ivLottery);
                        } catch (Exception ee) {
                        }
                    }

                    // Without a cached file, the bundled background replaces the file request, as
                    // in CheckHuay.
                    if (!new File(MyApp.extStorageDirectory + MyApp.G_FilePaht + "bg_lottery_period.jpg").exists()) {
                        try {
                            RequestOptions requestOptions = new RequestOptions().override(134, 150)
                                    .placeholder(R.drawable.bg_lottery)
                                    .error(R.drawable.bg_lottery);
                            Glide.with(HuayCheckResultActivity.this)
                                    .load(R.drawable.bg_lottery)
                                    .apply(requestOptions)
                                    .into(ivLottery);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }, 25);
    }

    /**
     * Handles a failed or missing download by looking the scanned period up in the local period
     * list. If it is listed, the awaiting-results screen is shown; if not, nothing more is shown.
     * Every caller runs in a scan path, so mQRC_Check is non-null here, and the throwable is not
     * read.
     */
    private void handleError(Throwable result) {
        mProgressBar.setVisibility(View.GONE);
        mAnimationView.setVisibility(View.GONE);

        // Both scan fields must be present; the toast branch below is reached only when one of
        // them is null.
        boolean isFoundPeriod = mQRC_Check [0] != null & mQRC_Check [1] != null;
        if (isFoundPeriod) {
            // Check last Periods
            String mPeriod = getPeriods();

            if (!mPeriod.equals("none"))
                resultNextPeriod(mPeriod);
        } else   // Can't load huay data ..
        {
            try {
                Common.showToast(this, this, Gravity.TOP,
                        getString(R.string.msg_loaddata_error), false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the screen for a listed period whose results are not loaded yet: a fixed prompt to
     * check the ticket, the date derived from the key by Utils.convertKey2Date, the scanned period
     * and series, and the number. It also starts the charity lookup with that key, whose image
     * arrives after this method has already hidden the progress bar.
     */
    private void resultNextPeriod(String mPeriod) {
        mProgressBar.setVisibility(View.VISIBLE);

        tvThaiWord.setVisibility(View.GONE);

        // Check Found Special Charity..
        checkSpecial_Charity(mPeriod);

        TextView tvBarcode = (TextView) findViewById(R.id.tvBarcode);
        tvBarcode.setText("xxxxxxxxxxxxxxxx");

        Utils mUtils = new Utils();

        TextView tvMessageHuay = (TextView) findViewById(R.id.tvDl_Message);
        String mShowHuayText = "งวดที่รอประกาศผลรางวัล\n" + "ตรวจสอบใบสลากที่ซื้อ\n" + "ว่าถูกต้องหรือไม่?";
        tvMessageHuay.setText(mShowHuayText);

        // Date Announcement
        String mShowDate = mUtils.convertKey2Date(mPeriod);
        // The Thai date comes from convertKey2Date, and the English line is derived from that
        // text, as in the other result methods.
        TextView tvAnnounceDate = (TextView) findViewById(R.id.tvDate_TH);
        tvAnnounceDate.setText(mShowDate);

        TextView tvAnnounceDateEng = (TextView) findViewById(R.id.tvDate_EN);
        tvAnnounceDateEng.setText (mUtils.MakeHuayDateEng(mShowDate));

        TextView tvPeriods = (TextView) findViewById(R.id.tvPeriods);
        TextView tvSeries = (TextView) findViewById(R.id.tvSeries);

        tvPeriods.setText(" ");
        tvSeries.setText(" ");

        if (mQRC_Check != null) {
            String mPeriods = mQRC_Check[1];
            if (mPeriods.length() == 1) mPeriods = "  " + mQRC_Check[1];

            String mShowPeriod = Common.periodShow(mPeriods);
            tvPeriods.setText(mShowPeriod);

            if (Common.periodMod(mPeriods))
                tvPeriods.setTextColor(Color.RED);
            else
                tvPeriods.setTextColor(Color.BLACK);

            String mSeries = mQRC_Check[2];
            if (mSeries.length() == 1) mSeries = "  " + mQRC_Check[2];
            tvSeries.setText(mSeries);
        }

        // Show Number
        char[] mChkNum_array = mNumber_Check.toCharArray();

        TextView tvNumber1 = (TextView) findViewById(R.id.tv01);
        TextView tvNumber2 = (TextView) findViewById(R.id.tv02);
        TextView tvNumber3 = (TextView) findViewById(R.id.tv03);
        TextView tvNumber4 = (TextView) findViewById(R.id.tv04);
        TextView tvNumber5 = (TextView) findViewById(R.id.tv05);
        TextView tvNumber6 = (TextView) findViewById(R.id.tv06);

        tvNumber1.setText(String.valueOf(mChkNum_array[0]));
        tvNumber2.setText(String.valueOf(mChkNum_array[1]));
        tvNumber3.setText(String.valueOf(mChkNum_array[2]));
        tvNumber4.setText(String.valueOf(mChkNum_array[3]));
        tvNumber5.setText(String.valueOf(mChkNum_array[4]));
        tvNumber6.setText(String.valueOf(mChkNum_array[5]));

        // Show Thai NumberWord
        tvThaiWord.setText(mUtils.MakeNum2ThaiWord(mNumber_Check));
        tvThaiWord.setVisibility(View.VISIBLE);

        // Show English Word
        TextView tvNumber1E = (TextView) findViewById(R.id.tv01E);
        TextView tvNumber2E = (TextView) findViewById(R.id.tv02E);
        TextView tvNumber3E = (TextView) findViewById(R.id.tv03E);
        TextView tvNumber4E = (TextView) findViewById(R.id.tv04E);
        TextView tvNumber5E = (TextView) findViewById(R.id.tv05E);
        TextView tvNumber6E = (TextView) findViewById(R.id.tv06E);

        tvNumber1E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[0])));
        tvNumber2E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[1])));
        tvNumber3E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[2])));
        tvNumber4E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[3])));
        tvNumber5E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[4])));
        tvNumber6E.setText(mUtils.MakeNum2EngWord(String.valueOf(mChkNum_array[5])));

        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the given image bytes in ivLottery, or the bundled background sized to 134 by 150 when
     * there are none, then hides the progress bar. Exceptions thrown while building the Glide
     * request are ignored.
     */
    private void handleImageResponse (byte[] result) {
        ImageView ivLottery = (ImageView) findViewById (R.id.ivLottery);

        try {
            if (result != null) {
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(new ObjectKey(System.currentTimeMillis()));

                Glide.with (HuayCheckResultActivity.this)
                        .applyDefaultRequestOptions(requestOptions)
                        .load (result)
                        .apply (RequestOptions.centerCropTransform ())
                        .into ((ImageView) findViewById (R.id.ivLottery));

            } else {
                RequestOptions requestOptions = new RequestOptions ().override (134, 150)
                        .placeholder (R.drawable.bg_lottery)
                        .error (R.drawable.bg_lottery);
                Glide.with (HuayCheckResultActivity.this)
                        .load (R.drawable.bg_lottery)
                        .apply (requestOptions)
                        .into (ivLottery);
            }
        } catch (Exception ee) {}

        mProgressBar.setVisibility (View.GONE);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The interstitial is destroyed together with the activity, and the banner loader stops.
        if (FbInterstitialAd != null)
            FbInterstitialAd.destroy();
        if (LoadAdmob.loaderHandler != null)
            LoadAdmob.loaderHandler.shutdownNow();
    }

    /**
     * Keeps the banner loader in one static executor shared by all instances, so starting a new
     * loader or destroying an activity stops the previous one.
     */
    private static class LoadAdmob {
        /**
         * Holds the last scheduled task, and through it that activity and its AdView, until
         * shutdownNow is called.
         */
        private static ScheduledExecutorService loaderHandler;

        /**
         * Creates a LARGE_BANNER AdView and schedules a task that asks the UI thread to load an ad
         * one second after start and then every three seconds. The task repeats until the executor
         * is shut down, and each loaded ad is placed again in adViewContainer.
         */
        public static void loadBanner(final Activity activity) {
            //======== load banner
            final AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getString(R.string.adunit_id_banner));
            adView.setAdSize(AdSize.LARGE_BANNER);

            final RelativeLayout adViewContainer = (RelativeLayout) activity.findViewById(R.id.adViewContainer);

            Runnable loadTask = new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Google Mobile Ads calls have to run on the main thread, which is
                            // why the executor thread only posts this work through runOnUiThread.
                            adView.loadAd(new AdRequest.Builder().build());
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // Removing the view from its current parent first lets a
                                    // repeated load add it again without the error Android raises
                                    // for a child that already has a parent.
                                    if (adView != null) {
                                        if (adView.getParent() != null)
                                            ((ViewGroup) adView.getParent()).removeView(adView);
                                        adViewContainer.addView(adView);
                                    }
                                    // Seen by later CheckHuay calls; the static flag is cleared
                                    // only in onCreate.
                                    load_AdFinish = true;
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClosed() {
                                }
                            });
                        }
                    });
                }
            };

            // start to load ads; a later loader or onDestroy shuts this one down
            if (loaderHandler != null)
                loaderHandler.shutdownNow();
            // One thread is enough because each run only posts work to the UI thread.
            loaderHandler = Executors.newScheduledThreadPool(1);
            loaderHandler.scheduleWithFixedDelay(loadTask, 1, 3, TimeUnit.SECONDS);
        }
    }

    // Bottom Sheet
    private void showBottomSheet() {
        // Opens a grid bottom sheet from menu_bottom_sheet_huaycheck. Each of the three handled
        // items starts its own screen and finishes this one; any other id does nothing.
        mBottomSheet = new BottomSheet.Builder(this, R.style.BottomSheet_CustomDialog).title("รายการอื่นๆ").grid()
                .sheet(R.menu.menu_bottom_sheet_huaycheck).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.nav_item_history:
                                Intent intent = new Intent(HuayCheckResultActivity.this, HuayHistoryResultActivity.class);

                                startActivity(intent);
                                finish();
                                break;

                            case R.id.nav_item_calculate:
                                Intent intentJackpot = new Intent(HuayCheckResultActivity.this, JackpotCalculateActivity.class);
                                startActivity(intentJackpot);
                                finish();
                                break;

                            case R.id.nav_item_paperlist:
                                Intent intent_web = new Intent(HuayCheckResultActivity.this, WebviewActivity.class);
                                intent_web.putExtra("from_activity", "HuayCheckResultActivity");
                                intent_web.putExtra("load_id", "");
                                intent_web.putExtra("load_data", "PAPERLIST");
                                startActivity(intent_web);
                                finish();
                                break;
                        }
                    }
                }).show();
    }
}
