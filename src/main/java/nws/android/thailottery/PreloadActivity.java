/*
 * Acts as a splash screen that decides which screen opens next. onCreate may start a
 * token-deletion service, then after 100 ms either routes an already captured notification or
 * calls checkPUSH, which reads the launch intent's extras. Without a "mid" it checks runtime
 * permissions on Android M and later, downloads and saves a cover image from Firebase Storage,
 * fetches Remote Config, stores a downloaded period text file in preferences and opens
 * DashBoardActivity with config values as extras. Any failure on that chain goes to handleError,
 * which opens DashBoardActivity with fixed default extras. The fields mMid, mMessage, mTitle,
 * mOpen, mImage and CheckAuto carry the notification state between these steps.
 */
package nws.android.thailottery;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import nws.android.thailottery.utils.Common;
import nws.android.thailottery.utils.DeleteTokenService;
import nws.android.thailottery.utils.RequestPermissionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadActivity extends AppCompatActivity {

    /**
     * Application object; initApp is called at startup and again after permissions are granted.
     */
    private MyApp mMyApp;
    /**
     * Default shared preferences, read in onCreate for the two stored token ids.
     */
    private SharedPreferences DefaulSharedPrefs;

    /**
     * Holds the message id once a notification is being routed; handlePeriodResponse adds the
     * notification extras to the dashboard intent only when this is non-null.
     */
    private String CheckAuto = null;

    /**
     * Created in PermissionHandler; onRequestPermissionsResult forwards results to it, so it has
     * to exist before any result arrives.
     */
    private RequestPermissionHandler mRequestPermissionHandler;
    /**
     * Read once when the activity is constructed, then compared with M to decide whether runtime
     * permission checks apply.
     */
    private int SdkVersion = Build.VERSION.SDK_INT;
    /**
     * Every entry must be granted for checkIfAlreadyhavePermission to return true; the same array
     * is requested with request code 123.
     */
    private String[] mRequestPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    /**
     * Built in onCreate, registered in checkPUSH and unregistered in onPause.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private FirebaseMessaging mFirebaseMessaging;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String AUTH_KEY = "key=YOUR_FCM_SERVER_KEY";

    /**
     * The stored old id and the stored new id; an old id with no new id starts DeleteTokenService
     * in onCreate.
     */
    private String firebase_token_regid;
    private String new_firebase_token_regid;

    /**
     * Created lazily from StorageBuckets in CloudStorage_LoadImageCover and reused by
     * loadHuayPeriods.
     */
    private FirebaseStorage CloudStorage;
    private StorageReference StorageRefer;
    private String StorageBuckets = "gs://app-bucket.example";
    /**
     * Path prefixes joined into storage paths, e.g. childName0 + childName1 + "cover_header.jpg"
     * gives "lottery_app/images/cover_header.jpg".
     */
    private String childName0 = "lottery_app/";
    private String childName1 = "images/";

    private static final String REMOTECONFIG_LOTTERY_PERIOD_KEY = "lottery_period";

    /**
     * Shows the "app_slogan" Remote Config value once a fetch succeeds.
     */
    private TextView tvSlogan;

    //newsmsg
    private String mMid = null;
    /**
     * These fields hold the notification payload, filled either from a pushNotification broadcast
     * or from the launch intent's extras, and read later when the next screen is chosen.
     */
    private String mMessage = null;
    private String mTitle = null;
    private String mOpen = null;
    private String mImage = null;

    private static final String TAG = PreloadActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMyApp = ((MyApp)getApplication());
        // Failures in initApp are swallowed so the splash screen keeps loading.
        try {mMyApp.initApp();}catch (Exception e){}
        
        DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(PreloadActivity.this);

        // Reset so that only a notification found during this launch is forwarded to the
        // dashboard.
        CheckAuto = null;

        setContentView(R.layout.activity_preload);
        ImageView iview = (ImageView) findViewById(R.id.ivPreload);
        // Fades the preload image to 10% opacity over 1.5 s while loading continues in the
        // background.
        iview.animate().alpha(0.1f).setDuration(1500);

        tvSlogan = (TextView) findViewById(R.id.tvSlogan);

        //token_regid
        firebase_token_regid = null;
        try{firebase_token_regid = DefaulSharedPrefs.getString("firebase_token_regid", null);}catch (Exception e){}
        new_firebase_token_regid = null;
        try{new_firebase_token_regid = DefaulSharedPrefs.getString("new_firebase_token_regid", null);}catch (Exception e){}
        // An old token id with no new one starts DeleteTokenService; any other combination skips
        // it.
        if (firebase_token_regid != null && new_firebase_token_regid == null){
            //delete token_regid
            startService(new Intent(this, DeleteTokenService.class));
        }

        mFirebaseMessaging = FirebaseMessaging.getInstance();

        //receive
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    mFirebaseMessaging.subscribeToTopic("global");
                    mFirebaseMessaging.subscribeToTopic("news2day");

                }else if (intent.getAction().equals("pushNotification")) {
                    try{
                        // These values come from the received broadcast.
                        mMid = intent.getExtras().getString("mid");
                        // Strips ".0" and "?" and left-pads short ids with zeros, e.g. "123.0"
                        // becomes "123", String.format("%5s") gives "  123", and the spaces become
                        // zeros, so "00123". Ids of five or more characters are not padded.
                        mMid = mMid.replace(".0", "");
                        mMid = mMid.replace("?","");
                        if (mMid.length() < 5){
                            mMid = String.format("%5s", mMid).replace(' ','0');
                        }
                        mMessage = intent.getExtras().getString("message");
                        mTitle = intent.getExtras().getString("title");
                        // Only a title of exactly eight characters has ".0" and "?" removed;
                        // titles of any other length are kept as received.
                        if (mTitle != null && mTitle.length() == 8){
                            mTitle = mTitle.replace(".0", "");
                            mTitle = mTitle.replace("?","");
                        }
                        mOpen = intent.getExtras().getString("open");
                        mImage = intent.getExtras().getString("image");
                    }catch (Exception e){}
                }
            }
        };

        // A Handler created without a looper binds to the current thread's looper, here the main
        // thread. After 100 ms it routes a notification if mMid is already set; otherwise
        // checkPUSH takes over.
        Handler loadingHandler = new Handler() ;
        loadingHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (mMid != null){
                    CheckAuto = mMid;
                    doOnMessageReceive(mMid, mImage, mTitle, mOpen, mImage, false);
                }else{
                    checkPUSH();
                }
            }
        } , 100);
    }

    private void checkPUSH() {

        //notify
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("pushNotification"));
        //subscribeFromTopic
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("subscribeFromTopic"));

        // getExtras returns null when the intent has no extras; the following getString then
        // throws, the catch swallows it and bundle stays null, so the else branch runs.
        Bundle bundle = null;
        // A missing "mid" throws before mMid is set, so it stays null and the normal load path
        // runs. A missing title is left null and the later fields are still read.
        try{
            bundle = getIntent().getExtras();
            mMid = bundle.getString("mid");
            mMid = mMid.replace(".0", "");
            mMid = mMid.replace("?","");
            if (mMid.length() < 5){
                mMid = String.format("%5s", mMid).replace(' ','0');
            }
            mMessage = bundle.getString("message");
            mTitle = bundle.getString("title");
            if (mTitle != null && mTitle.length() == 8){
                mTitle = mTitle.replace(".0", "");
                mTitle = mTitle.replace("?","");
            }
            mOpen = bundle.getString("open");
            mImage = bundle.getString("image");
        }catch (Exception e){}

        // A launch with extras but no "mid" and a launch with no extras both take the same
        // permission-then-cover path.
        if (bundle != null){
            Log.i(TAG, "Key: mid Value: " + mMid);

            if (mMid != null){
                CheckAuto = mMid;
                // fload is true here, so the dashboard can tell that this notification came from
                // the launch intent.
                doOnMessageReceive(mMid, mMessage, mTitle, mOpen, mImage, true);

            }else{
                // From API 23 a missing permission triggers a request first; older versions grant
                // permissions at install, so the cover load starts at once.
                if (SdkVersion >= Build.VERSION_CODES.M) {
                    if (!checkIfAlreadyhavePermission()) {
                        PermissionHandler();
                    } else {
                        CloudStorage_LoadImageCover();
                    }}else{CloudStorage_LoadImageCover();}
            }
        }else{
            if (SdkVersion >= Build.VERSION_CODES.M) {
                if (!checkIfAlreadyhavePermission()) {
                    PermissionHandler();
                }else{
                    CloudStorage_LoadImageCover();
                }}else{CloudStorage_LoadImageCover();}
        }
    }

    private void CloudStorage_LoadImageCover(){

        // Created only once; loadHuayPeriods depends on this step having run first, since it does
        // nothing while CloudStorage is null.
        if (CloudStorage == null){CloudStorage = FirebaseStorage.getInstance(StorageBuckets);}

        // When offline the chain stops here and the dashboard opens with default extras, skipping
        // config and period loading.
        if (NetworkUtil.isOnline(this)) {

            if (CloudStorage != null){
                String huayImage = childName0 + childName1 + "cover_header.jpg";

                StorageRefer = CloudStorage.getReference().child(huayImage);
                // Long.MAX_VALUE as the size limit means the whole file is read into memory
                // whatever its size.
                StorageRefer.getBytes(Long.MAX_VALUE)
                        .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                            @Override
                            public void onSuccess(byte[] bytes) {
                                // decodeByteArray returns null for bytes that are not a decodable
                                // image; that case is handled like a download failure.
                                Bitmap imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                                if (imageBitmap != null) {
                                    // The previously saved cover is deleted before
                                    // handleImageCoverResponse writes the new one to the same
                                    // path.
                                    File fileDel = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht + "cover_header.jpg");
                                    if (fileDel.exists()){fileDel.delete();}

                                    handleImageCoverResponse(imageBitmap);
                                } else {
                                    handleError(null);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                handleError(null);
                            }
                        });
            }

        } else {
            handleError(null);
        }
    }

    /**
     * Saves the bitmap as a JPEG at quality 90 to the same path that was cleared, then starts the
     * Remote Config fetch after 25 ms on the main thread.
     */
    private void handleImageCoverResponse(Bitmap mBitmap) {

        Log.d("DownloadImage","Reading and writing file");

        if (mBitmap != null) {
            String mPathImage = MyApp.extStorageDirectory + MyApp.G_FilePaht + "cover_header.jpg";
            Common.saveJPEG(mBitmap, mPathImage, 90);
        }

        Handler loadingHandler = new Handler();
        loadingHandler.postDelayed(new Runnable() {
            @Override public void run() {
                FirebaseRemoteConfigOnLoad();
            }
        } , 25);
    }

    private void FirebaseRemoteConfigOnLoad(){

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // A config fetched less than 1800 s (30 minutes) ago is served from cache; developer mode
        // would drop the cache time to 0.
        long cacheExpiration = 1800; //1/2 hour in seconds.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            // String.replace is literal, not a regex: the four characters [\n] in
                            // the slogan text become a real line break.
                            tvSlogan.setText(mFirebaseRemoteConfig.getString("app_slogan").replace("[\\n]","\n"));
                        } else {
                            // A failed fetch opens the dashboard with defaults and returns, so the
                            // period file is never loaded.
                            handleError(null);
                            return;
                        }
                        // Runs only when the fetch succeeded.
                        loadHuayPeriods();
                    }
                });
    }

    /**
     * Downloads the period text file; the 1024*1024 limit (1,048,576 bytes) fails the task for a
     * larger file, which leads to handleError.
     */
    private void loadHuayPeriods() {

        String huayPeriodFile = childName0 + "lottery_result/lottery_period.txt";

        if (CloudStorage != null) {

            StorageRefer = CloudStorage.getReference().child(huayPeriodFile);
            StorageRefer.getBytes(1024*1024)
                    .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            try {
                                // Decodes the downloaded bytes as UTF-8 before they are stored as
                                // text.
                                String str = new String(bytes, "UTF-8");
                                handlePeriodResponse(str);

                            } catch (UnsupportedEncodingException e) {
                                handleError(e);
                                Log.e("Log", "Failed to download result..");
                                e.printStackTrace();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            handleError(exception);
                            // Handle any errors
                            Log.e("Log", "Failed to download result..");
                        }
                    });
        }
    }

    /**
     * commit writes the period text synchronously under "huayperiodload", so it is persisted
     * before the dashboard is started 25 ms later.
     */
    private void handlePeriodResponse(final String str) {

        PreferenceManager.getDefaultSharedPreferences(mMyApp).edit().putString("huayperiodload", str).commit();

        Handler loadingHandler = new Handler();
        loadingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(PreloadActivity.this, DashBoardActivity.class);
                // If reading a config value throws, the catch puts the same default extras used by
                // handleError, and the notification extras are then not added.
                try {
                    if (mFirebaseRemoteConfig != null){
                        intent.putExtra("version_code", mFirebaseRemoteConfig.getString("version_code"));
                        intent.putExtra("version_msg", mFirebaseRemoteConfig.getString("version_msg"));
                        intent.putExtra("news_id", mFirebaseRemoteConfig.getString("news_id"));
                        intent.putExtra("news_msg", mFirebaseRemoteConfig.getString("news_msg"));
                        intent.putExtra("news_link", mFirebaseRemoteConfig.getString("news_link"));
                        intent.putExtra("news_open_with", mFirebaseRemoteConfig.getString("news_open_with"));
                        intent.putExtra("app_beta_test", mFirebaseRemoteConfig.getString("app_beta_test"));
                        // Notification extras are forwarded only when a notification was found
                        // during this launch.
                        if (CheckAuto != null){
                            intent.putExtra("mid", mMid);
                            intent.putExtra("message", mMessage);
                            intent.putExtra("title", mTitle);
                            intent.putExtra("open", mOpen);
                            intent.putExtra("image", mImage);
                        }
                    }
                }catch (Exception e){
                    intent.putExtra("version_code", "1");
                    intent.putExtra("version_msg", "");
                    intent.putExtra("news_id", "none");
                    intent.putExtra("news_msg", "");
                    intent.putExtra("news_link", "");
                    intent.putExtra("news_open_with", "inweb");
                    intent.putExtra("app_beta_test", "false");
                }
                startActivity(intent);
                // Finishing removes the splash screen from the back stack.
                finish();
            }
        } , 25);
    }

    /**
     * The throwable is not used; every failure leads to the same dashboard launch with defaults:
     * version_code "1", news_id "none", news_open_with "inweb", app_beta_test "false" and empty
     * messages. Exceptions while starting it are swallowed.
     */
    private void handleError(Throwable thr) {
        try{
            Intent intent = new Intent(PreloadActivity.this, DashBoardActivity.class);
            intent.putExtra("version_code", "1");
            intent.putExtra("version_msg", "");
            intent.putExtra("news_id", "none");
            intent.putExtra("news_msg", "");
            intent.putExtra("news_link", "");
            intent.putExtra("news_open_with", "inweb");
            intent.putExtra("app_beta_test", "false");

            startActivity(intent);
            finish();
        }catch (Exception e){}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void PermissionHandler() {

        // A granted request re-runs initApp and continues with the cover download; a denial opens
        // the dashboard with defaults.
        mRequestPermissionHandler = new RequestPermissionHandler();
        mRequestPermissionHandler.requestPermission(this, mRequestPermission, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(PreloadActivity.this, "request permission success", Toast.LENGTH_SHORT).show();
                try {mMyApp.initApp();}catch (Exception e){}
                CloudStorage_LoadImageCover();
            }

            @Override
            public void onFailed() {
                Toast.makeText(PreloadActivity.this, "request permission failed", Toast.LENGTH_SHORT).show();
                handleError(null);
            }
        });
    }

    private boolean checkIfAlreadyhavePermission() {
        boolean mResult = true;
        // Stops at the first permission that is not granted, so true means all four are granted.
        for (int i = 0; i < mRequestPermission.length; i++) {
            int result = ContextCompat.checkSelfPermission(this, mRequestPermission[i]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                mResult = false;
                break;
            }
        }
        return mResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on to the handler created in PermissionHandler so that its listener
        // runs.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters in onPause, so broadcasts arriving while the activity is paused are not
        // received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    //notify
    public void doOnMessageReceive(String mid, String message, String title, String open, String image, boolean fload) {

        // The stored "notifydate" value is split on '-'; its first piece, with spaces removed,
        // goes to Utils().MakeHuayOrder to build the HUAY_KEY used by the comment and votes
        // screens. If that throws, refhuay_index stays empty.
        String[] notifyDate = PreferenceManager.getDefaultSharedPreferences(this).getString("notifydate", "วันที่ เดือน ปี-xxxxxx-xx-xxx xxx xxx xxx").split("-");
        String refhuay_index = "";
        try{
            refhuay_index =  new Utils().MakeHuayOrder(notifyDate[0].replace(" ",""));
        }catch (Exception e){e.printStackTrace();}

        // An id equal to "xxxxx" is ignored: nothing is started and the activity is not finished.
        if (!mid.equals("xxxxx")){
            // The non-short-circuit | evaluates every equals call but gives the same result as ||.
            // "99998" matches this group but none of the branches below, so only finish runs for
            // it.
            if (mid.equals("99999") | mid.equals("99998") | mid.equals("paperlist") | mid.equals("comment") | mid.equals("votes")) {

                if (mid.equals("paperlist")){
                    Intent mInt = new Intent(PreloadActivity.this,WebviewActivity.class);
                    mInt.putExtra("from_activity", "PushActivity");
                    // For paperlist the image field, not the id, is passed as load_id.
                    mInt.putExtra("load_id", image);
                    mInt.putExtra("load_data", "PAPERLIST");

                    startAct(mInt);
                }
                else if (mid.equals("comment")){

                    Intent mInt = new Intent(PreloadActivity.this, CommentPaginationActivity.class);
                    mInt.putExtra("HUAY_KEY", refhuay_index);

                    Profile profile = Profile.getCurrentProfile();
                    if (profile == null){
                        mInt.putExtra("FB_ID", "");
                        mInt.putExtra("FB_NAME", "");
                    }else{
                        mInt.putExtra("FB_ID", profile.getId());
                        mInt.putExtra("FB_NAME", profile.getName());
                    }
                    // The comment and votes screens start immediately, unlike the paperlist and
                    // 99999 cases, which go through startAct's one-second delay.
                    startActivity(mInt);

                }else if (mid.equals("votes")) {

                    Intent mInt = new Intent(PreloadActivity.this, HuayVoteActivity.class);
                    mInt.putExtra("HUAY_KEY", refhuay_index);

                    Profile profile = Profile.getCurrentProfile();
                    if (profile == null) {
                        mInt.putExtra("FB_ID", "");
                        mInt.putExtra("FB_NAME", "");
                    } else {
                        mInt.putExtra("FB_ID", profile.getId());
                        mInt.putExtra("FB_NAME", profile.getName());
                    }
                    startActivity(mInt);

                }else if (mid.equals("99999")){

                    // true when any auto-check entry is still pending
                    boolean checkComplete = false;
                    String strs = null;

                    // The auto-check file is read whole, with available() used as its size; a
                    // missing file or a read error leaves strs null.
                    File file = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "huay_autocheck.json");
                    if (file.exists()) {

                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            byte[] data = new byte[fis.available()];
                            fis.read(data);
                            fis.close();
                            strs = new String(data, "UTF-8");

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try { if (fis != null) fis.close(); } catch (IOException e) {}
                        }

                        if (strs != null) {
                            try {
                                JSONObject jObj = new JSONObject(strs);
                                JSONArray jArr = jObj.getJSONArray("autocheck");

                                for (int u = 0; u < jArr.length(); u++) {
                                    JSONObject item = jArr.getJSONObject(u);
                                    // Scans the "autocheck" array and stops at the first item
                                    // whose ac_status is "false", e.g.
                                    // [{"ac_status":"true"},{"ac_status":"false"}] sets the flag
                                    // at index 1 and opens MainActivity with load_autocheck.
                                    if (item.getString("ac_status").equals("false")) {
                                        checkComplete = true;
                                        break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // With no such item, or with no readable file, the dashboard opens with
                    // default extras plus the notification fields.
                    if (!checkComplete) {

                        CheckAuto = mid;
                        Intent intent = new Intent(PreloadActivity.this, DashBoardActivity.class);
                        intent.putExtra("version_code", "1");
                        intent.putExtra("version_msg", "");
                        intent.putExtra("news_id", "none");
                        intent.putExtra("news_msg", "");
                        intent.putExtra("news_link", "");
                        intent.putExtra("news_open_with", "inweb");
                        intent.putExtra("app_beta_test", "false");

                        intent.putExtra("mid", mMid);
                        intent.putExtra("message", mMessage);
                        intent.putExtra("title", mTitle);
                        intent.putExtra("open", mOpen);
                        intent.putExtra("image", mImage);
                        // true when the notification came from the launch intent and false when it
                        // came from the onCreate path.
                        intent.putExtra("fload", fload);

                        startAct(intent);
                    }else{

                        Intent intent = new Intent(PreloadActivity.this, MainActivity.class);
                        intent.putExtra("load_autocheck", "true");
                        startAct(intent);
                    }

                }

                // finish runs right away for every id in this group; screens passed to startAct
                // are still started one second later on the UI thread.
                finish();

            }else{
                //save
                File file = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "News.txt");
                // News.txt is overwritten on each message: a header line, then the id and the
                // message.
                try{ file.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(file);
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                    myOutWriter.append("แจ้งข่าวสาร" + "-" + "หวย");
                    myOutWriter.append("\n"+mid);
                    myOutWriter.append("\n"+message);

                    myOutWriter.close();
                    fOut.close();}
                catch (IOException e) { e.printStackTrace(); }

                Intent intent;
                // The open parameter selects the screen: "inact" opens ViewNewsActivity,
                // and any other value, or none, opens WebviewActivity.
                if ("inact".equals(open)){
                    intent = new Intent(PreloadActivity.this, ViewNewsActivity.class);
                }else{
                    intent = new Intent(PreloadActivity.this, WebviewActivity.class);
                }
                intent.putExtra("from_activity", "PushActivity");
                // News messages pass the id itself as load_id with load_data "NEWS".
                intent.putExtra("load_id", mid);
                intent.putExtra("load_data", "NEWS");

                startAct(intent);

                finish();
            }

        }
    }

    /**
     * Waits 1000 ms on a background thread, then starts the intent and finishes the activity on
     * the UI thread. If the sleep is interrupted, the finally block still posts the start, just
     * earlier.
     */
    private void startAct(final Intent intent) {
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {

                } finally {

                    PreloadActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(intent);
                            finish();
                        }
                    });

                }
            }
        };
        timerThread.start();
    }
}
