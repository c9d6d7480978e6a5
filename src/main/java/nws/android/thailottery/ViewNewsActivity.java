/*
 * Shows one lottery news article whose text file is fetched from Firebase Storage by the id passed
 * in the launching intent, and banner and interstitial ads unless the user is subscribed. onCreate
 * binds the views, logs an analytics event, starts loadNews and then loadAD. A successful download
 * goes to handleLoadNewsResponse, which fills the title, images, date, source and body by line
 * position; a failed one goes to handleError. The menu captures a screenshot before opening a
 * Facebook, LINE or generic share screen. Back navigation deletes a cached News.txt and shows the
 * interstitial if one has loaded.
 */
package nws.android.thailottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import nws.android.thailottery.utils.Common;

/**
 * Handles clicks for both the article image and the floating button, dispatching on view id in
 * onClick.
 */
public class ViewNewsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_NAME = "cheese_name";
    /**
     * Request code passed with the share chooser started from btnShare_Click.
     */
    private static final int PICK_IMAGE_REQUEST = 111;

    /**
     * Share targets passed to btnShare_Click; only 1 and 2 are told apart there, so every other
     * value takes the chooser path.
     */
    private static final int ID_ShareFB = 1;
    private static final int ID_ShareLINE= 2;
    private static final int ID_ShareOT = 3;

    private CoordinatorLayout mCoordinatorLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView mImageView;
    private ImageView mIvNews;
    private FloatingActionButton mFloatingActionButton;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvDetail1, tvDetail2;
    private TextView tvRefer;
    private ProgressBar mProgressBar;

    /**
     * Filled from the intent extras in onCreate; sExtra_ID names the storage file and sExtra_FROM
     * decides the back-navigation target.
     */
    private String sExtra_FROM = null;
    private String sExtra_ID = null;
    private String sExtra_DATA = null;
    private String mImageURL = "";

    private FirebaseAnalytics mFirebaseAnalytics;
    private com.google.android.gms.ads.AdView adView;
    private AdView adFbView;
    private InterstitialAd interstitialAd;

    /**
     * The bucket plus these two prefixes form the path of each article file.
     */
    private String StorageBuckets = "gs://storage-bucket.example";
    private String childName0 = "lottery_app/";
    private String childName1 = "lottery_news/";

    private FirebaseStorage CloudStorage;
    private StorageReference StorageRefer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewnews);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        CloudStorage = FirebaseStorage.getInstance(StorageBuckets);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mImageView = (ImageView) findViewById(R.id.backdrop);

        mIvNews = (ImageView) findViewById(R.id.ivNews);
        mIvNews.setOnClickListener(this);

        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.fabShare);
        mFloatingActionButton.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvResult);
        tvDetail1 = (TextView) findViewById(R.id.tvDetails1);
        tvDetail2 = (TextView) findViewById(R.id.tvDetails2);
        tvRefer = (TextView) findViewById(R.id.tvReference);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);

        // getExtras is dereferenced without a check, so this activity expects to be started with
        // an intent that carries extras.
        Bundle extras = getIntent().getExtras();
        sExtra_FROM = extras.getString("from_activity");
        sExtra_ID = extras.getString("load_id");
        sExtra_DATA = extras.getString("load_data");


        // The timestamp signature gives each load a cache key no earlier load used, and with disk
        // caching off the header drawable is decoded again each time.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new ObjectKey(System.currentTimeMillis()));

        Glide.with(this).applyDefaultRequestOptions(options)
                .load(R.drawable.cover_header).apply(RequestOptions.centerCropTransform())
                .into(mImageView);

        Bundle params = new Bundle();
        params.putString("category", "หน้าหลัก");
        params.putString("action", "คลิ๊ก");
        params.putString("label", "อ่านข่าว");
        params.putLong(FirebaseAnalytics.Param.VALUE, 1);
        mFirebaseAnalytics.logEvent("huay_news", params);

        // Session durations are in milliseconds: a session needs 20 s of activity to count and
        // ends after 0.5 s in the background.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserId("huay_news");
        mFirebaseAnalytics.setUserProperty("huay_news", "อ่านข่าว");

        loadNews();

        // The subscription flag is stored in the global MyApp.G_SUBSCRIBED as well as being
        // checked here; when it is true the ad fields stay null, which onDestroy and onBackPressed
        // allow for.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        MyApp.G_SUBSCRIBED = preferences.getBoolean("SUBSCRIBTION", false);
        if (!MyApp.G_SUBSCRIBED) {
            loadAD();
        }
    }

    /**
     * Loads an AdMob banner from the layout, preloads an AdMob interstitial for later display on
     * back navigation, and adds a Facebook banner 90 dp high to the ad container.
     */
    private void loadAD(){

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adunit_id_interstitial));

        AdRequest request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(request);

        // The listener is attached after loadAd, and both callbacks are empty, so load results
        // only matter through isLoaded at back navigation.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdFailedToLoad(int error) {
                String message = String.format("onAdFailedToLoad (%s)", Common.getErrorReason(error));
            }

        });

        // Unlike the AdMob banner, this view is created in code and must be added to the container
        // before it can show.
        adFbView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_90);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adContainer.addView(adFbView);

        adFbView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        adFbView.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banners exist only when loadAD ran.
        if (adView != null) {
            adView.destroy();
        }
        if (adFbView != null) {
            adFbView.destroy();
        }
    }

    /**
     * Returns early with a toast when offline, leaving the progress bar hidden; otherwise the bar
     * stays visible until handleLoadNewsResponse or handleError hides it.
     */
    private void loadNews() {

        boolean netStatus = NetworkUtil.isOnline(ViewNewsActivity.this);
        if (!netStatus) {
            Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_network_status), false);
            return;
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (CloudStorage != null ) {

            // For a load_id of 42 the path is lottery_app/lottery_news/42.txt under the bucket
            // root.
            StorageRefer = CloudStorage.getReference().child(childName0 + childName1 + sExtra_ID + ".txt");

            // getBytes fails, and so reaches the failure listener, when the file is larger than
            // this 1 MB (1048576 bytes) limit.
            final long ONE_MEGABYTE = 1024 * 1024;
            StorageRefer.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        final String data = new String(bytes, "UTF-8");
                        // View updates are posted to the UI thread because the parser writes
                        // straight to the text and image views.
                        runOnUiThread(new Runnable(){
                            public void run() {
                                handleLoadNewsResponse(data);
                            }});
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Covers missing files, network errors and files over the size limit alike.
                    handleError(exception);
                }
            });
        }
    }

    /* Line 2 = title, 5 = image URL, 8 = date, 11 = source, 14 and on = details */
    private void handleLoadNewsResponse(String response){

        String dtString = null;
        StringBuilder sBuilder = new StringBuilder();
        BufferedReader bufReader = new BufferedReader(new StringReader(response));
        String line=null;
        int i=0;
        try {
        // Each matched position ends with continue, so those lines never reach the body test
        // below.
        while( (line=bufReader.readLine()) != null ) {

            i++;

            if (i==2){
                tvTitle.setText(line);
                setCollapsingToolbarLayoutTitle(line);
                continue;

            }

            if ( i==5 ){
                loadBackdrop(line);
                loadaimage(line);
                continue;

            }

            if ( i==8 ){
                tvDate.setText("วันที่ : " + line);
                continue;

            }

            if ( i==11 ){
                tvRefer.setText("ที่มา : " + line);
                continue;

            }

            // Every body line is stored with a trailing newline, including a last line that had
            // none.
            if ( i>=14 ){
                line = line + "\n";
                sBuilder.append(line);
            }


        } // end while

        // Body lines "A", "B", "</details>" build "A\nB\n</details>\n", which becomes "A\nB\n\n"
        // after the tag is removed.
        dtString = sBuilder.toString();
        dtString = dtString.replace("</details>", "");
        // split drops trailing empty strings, so "A\nB\n\n" gives ["A", "B"]: length 2, tvDetail1
        // gets "A" and tvDetail2 gets "B\n".
        String[] arConent = dtString.split("\n");
        int contentLenght = arConent.length;

        if (contentLenght >= 2) {
            tvDetail1.setText(arConent[0]);
            String sString = "";
            for (int q=1;q<arConent.length; q++) {
                sString += arConent[q] + "\n";
            }
            tvDetail2.setText(sString);
        }
        else {
            // Reached with one body line ("A\n" gives ["A"]) or none (an empty string splits into
            // [""]), so the whole text, trailing newline included, goes to the first detail view.
            tvDetail1.setText(dtString);
            tvDetail2.setText("");
        }

        // Hiding the bar only happens when parsing reaches this point; the catch below returns
        // with the bar still shown.
        mProgressBar.setVisibility(View.GONE);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }



    /**
     * Any exception from the toast or view update is swallowed so a failed download never crashes
     * the screen.
     */
    private void handleError(Throwable exception){
        try {
            mProgressBar.setVisibility(View.GONE);
            Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
        }catch (Exception e) {
        }
    }

    private void loadBackdrop(String imagename) {
        try {
            Glide.with(this).load(imagename).apply(RequestOptions.fitCenterTransform()).into(mImageView);
        } catch (Exception e) {
            return;
        }
    }

    private void loadaimage(String imagename) {
        // The URL is saved before the load is attempted, so a tap on the image opens it even if
        // Glide threw here.
        mImageURL = imagename;
        try {
            Glide.with(this).load(imagename).apply(RequestOptions.fitCenterTransform()).into(mIvNews);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.action_facebook) {
            btnShare_Click(ID_ShareFB);
            Intent intent = new Intent(this, LoginFBActivity.class);
            intent.putExtra("share_from", "ViewNewsActivity");
            intent.putExtra("share_title", "ผลการตรวจสลากกินแบ่งรัฐบาล");
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.action_line) {
            btnShare_Click(ID_ShareLINE);
            Intent intent = new Intent(this, LineActivity.class);
            intent.putExtra("share_from", "ViewNewsActivity");
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.action_more) {
            btnShare_Click(ID_ShareOT);
        }

        // The share branches fall through to the superclass result rather than returning true.
        return super.onOptionsItemSelected(item);
    }

    private void btnShare_Click( int nIndex ){

        // The screenshot is written to screen_share.png under the app's external directory on
        // every share, overwriting the previous one.
        Bitmap bitmap = Common.takeScreenShot(this);
        Common.saveBitmap(bitmap, MyApp.extStorageDirectory + MyApp.G_FilePaht + "screen_share.png");

        /* nIndex 1 = Facebook, 2 = LINE; any other index shares through SharingActivity */
        boolean isShareSpecial = nIndex != ID_ShareFB & nIndex != ID_ShareLINE;

        // Wrapping the explicit SharingActivity intent in a chooser shows the dialog title before
        // that screen opens.
        if(isShareSpecial) {
            try {
                Intent shareIntent = new Intent(this, SharingActivity.class);
                String dialogTitle = "แชร์หน้าจอ";
                Intent chooserIntent = Intent.createChooser(shareIntent, dialogTitle);
                startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST);
            } catch ( Exception e) {
                return;
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The floating button downloads and re-parses the article, redrawing every field.
            case R.id.fabShare:
                loadNews();
                break;

            case R.id.ivNews:
                Intent intent = new Intent(this, ImageViewActivity.class);
                // Marked as a web source because mImageURL is the remote address read from the
                // article file.
                intent.putExtra("IMAGE_URL", mImageURL);
                intent.putExtra("LOAD_FROM", "WEB");
                startActivity(intent);
                break;


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Removes a News.txt left in the app directory before leaving the screen.
        File fileRemote = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "News.txt");
        if(fileRemote.exists()) {
            fileRemote.delete();
        }

        try {
            /* Show Full Ads*/
            if (sExtra_FROM.equals("PushActivity")) {
                // When the article was opened from PushActivity, MainActivity is started with a
                // flag asking it to load the news list.
                final Intent resIntent = new Intent(this, MainActivity.class);
                resIntent.putExtra("load_listnews", "LoadNews");
                startActivity(resIntent);
                // The interstitial shows only if loadAD ran and the ad finished loading; otherwise
                // back navigation proceeds without an ad.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } else {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            // Any exception above returns before finish, leaving the activity open.
            finish();
        }
        catch (Exception e)
        {
            return;
        }
    }

    private void setCollapsingToolbarLayoutTitle(String title) {

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + getString(R.string.typeface_main));
        mCollapsingToolbarLayout.setTitle(title);
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        mCollapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        // These calls replace the appearances set just above, so the Plus1 styles are the ones in
        // effect, and the custom typeface applies only to the collapsed title.
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        mCollapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);
        mCollapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
    }

}
