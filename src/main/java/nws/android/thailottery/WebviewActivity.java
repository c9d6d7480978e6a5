/*
 * Shows one lottery screen in a WebView, chosen by the "load_data" intent extra: a news page
 * downloaded as HTML from Firebase Storage, a locally saved result image, or no content for
 * "HUAY". onCreate reads the extras, starts AdMob and Facebook banners and interstitials, wires
 * swipe-to-refresh to LoadData and runs it once. LoadData sets up the WebView and text-size
 * slider, may replace the news id from a News.txt file, then dispatches on the extra. The download
 * callbacks, the error handler and the image path all end the loading state through setLoading.
 * Back navigation deletes News.txt, may reopen MainActivity's news list, shows an interstitial and
 * finishes; share menu items save a screenshot first.
 */
package nws.android.thailottery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import nws.android.thailottery.utils.Common;

public class WebviewActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Admob Interstitial";
    private static final String COLOR_PREFERENCE_KEY = "color";
    private DatabaseHandler dbHandler;
    private SwipeRefreshLayout mSwipeContainer;
    private ProgressBar progressBar;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Mirrors the last value passed to setLoading; it is assigned before the options menu is
     * invalidated.
     */
    boolean isLoading;
    private WebView mWebView;
    private AdView adView;
    private InterstitialAd FBinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Request code that ties the share chooser started in btnShare_Click to the interstitial shown
     * in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 111;
    private MyApp mMyApp;
    private AppCompatSeekBar mSeekBar;
    private StringBuilder m_HTML_loading;
    /**
     * load_Content, fileSize and mProgressStatus are cleared at the start of every LoadData;
     * load_Content then holds the cleaned news HTML from the latest showNews.
     */
    private String load_Content = "";
    private FirebaseStorage CloudStorage;
    private StorageReference StorageRefer;
    private long fileSize = 0;
    private int mProgressStatus = 0;
    /**
     * Copied from the intent extras in onCreate; sExtra_ID may later be replaced by a line of
     * News.txt in LoadData.
     */
    private String sExtra_FROM = null;
    private String sExtra_ID = null;
    private String sExtra_DATA = null;
    /**
     * Bucket URL passed to FirebaseStorage.getInstance, so every download in loadNews comes from
     * this bucket rather than the app's default one.
     */
    private String StorageBuckets = "gs://storage-bucket.example";
    /**
     * Joined as folder prefixes: a news id of item7 is fetched from
     * lottery_app/lottery_news/item7.htm.
     */
    private String childName0 = "lottery_app/";
    private String childName1 = "lottery_news/";



    @Override
    public void onCreate(Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // above; the Up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCoordinatorLayout = findViewById(R.id.clRoot);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        mMyApp = (MyApp) getApplication();

        CloudStorage = FirebaseStorage.getInstance(StorageBuckets);
        // getExtras() must be non-null. The extras are read only once, so later refreshes reuse
        // them, except sExtra_ID, which LoadData may overwrite.
        sExtra_FROM = getIntent().getExtras().getString("from_activity");
        sExtra_ID = getIntent().getExtras().getString("load_id");
        sExtra_DATA = getIntent().getExtras().getString("load_data");

        com.google.android.gms.ads.AdView admobView = (com.google.android.gms.ads.AdView) this.findViewById(R.id.adView);
        // การแสดงผล Test Mode และวาง Device ID ที่ต้องการแสดงผล Test ลงไป
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        admobView.loadAd(adRequest);


        // Prepare an Interstitial Ad Listener
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // The unit id must be set before loadAd. The listener only logs the load outcome, turning
        // the error code into text with Common.getErrorReason.
        interstitialAd.setAdUnitId(getString(R.string.adunit_id_interstitial));
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                Log.d(LOG_TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                Log.d(LOG_TAG, String.format("onAdFailedToLoad (%s)", Common.getErrorReason(errorCode)));
            }
        });


        // The Facebook banner is built in code and added to the relAdview container, while the
        // AdMob banner comes from the layout.
        adView = new AdView(this,getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.relAdview);
        adContainer.addView(adView);
        adView.loadAd();


        // The Facebook interstitial is preloaded with empty callbacks; ShowADS or onActivityResult
        // shows it later.
        FBinterstitialAd = new InterstitialAd(this,getString(R.string.fb_interstitial_id));
        FBinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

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
        FBinterstitialAd.loadAd();



        // The floating button layout is added to the window as extra full-size content, drawn over
        // the activity layout rather than placed inside it.
        LayoutInflater lf = getLayoutInflater();
        View fabView = lf.inflate(R.layout.include_fab,null);
        getWindow().addContentView(fabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Pulling down reruns LoadData with the same extras; each path that finishes calls
        // setLoading(false), which also stops this spinner.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                LoadData();
            }
        });
        mSwipeContainer.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorAccent);

        // mSwipeContainer and progressBar must be assigned before this call, because setLoading
        // touches both.
        setLoading(true);
        LoadData();

    }


    void LoadData()
    {
        // The WebView and its settings are looked up and applied again on every call, so a refresh
        // repeats the whole setup.
        mWebView = (WebView) this.findViewById(R.id.webView1);


        WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE makes each load bypass the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);


        mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackGround));
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setAllowFileAccess(true);


        // set text size
        mSeekBar = (AppCompatSeekBar) findViewById(R.id.seekBar1);
        mSeekBar.setPadding(0, 0, 0, 0);
        mSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY));
        // getTextZoom() reports a percentage, so the default of 100 gives a slider position of 1.
        // On change, the position is multiplied back by 100 as the text zoom in percent:
        // position 2 gives 200 percent; position 0 keeps the default 100.
        mSeekBar.setProgress(mWebView.getSettings().getTextZoom() / 100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mWebView.getSettings().setTextZoom(Math.max(1, progress) * 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        m_HTML_loading = new StringBuilder();
        m_HTML_loading.append("<html>");
        m_HTML_loading.append("<head>");
        m_HTML_loading.append("<link rel='stylesheet' href='html/style.css' type='text/css'/>");
        m_HTML_loading.append("</head>");
        m_HTML_loading.append("<body>");
        m_HTML_loading.append("<center><img style='width: 64; height:112;' src='img/img_loading.gif' />");
        m_HTML_loading.append("<br />ก รุ ณ า ร อ สั ก ค รู่ . . .");
        m_HTML_loading.append("</center>");
        m_HTML_loading.append("</body></html>");


        try {
            File newxmlfile = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "News.txt");
            FileInputStream newxmlfile_fi = new FileInputStream(newxmlfile);
            BufferedReader newxmlfile_br=new BufferedReader(new InputStreamReader(newxmlfile_fi));

            String newTextStr;
            int LineCount = 0;
            while((newTextStr=newxmlfile_br.readLine())!=null) {
                LineCount++;
                switch(LineCount)
                {
                    case 1:
                    case 2:
                        sExtra_ID = newTextStr.toString();
                        break;
                }
            }
            newxmlfile_br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Per-load state is reset before dispatching, so values from an earlier refresh do not
        // carry over.
        mProgressStatus = 0;
        fileSize = 0;
        load_Content = "";


        // sExtra_DATA must be non-null, because switching on a null String throws
        // NullPointerException. An unmatched value falls to default and leaves the loading spinner
        // showing.
        switch(sExtra_DATA)
        {
            // HUAY loads nothing here; it only ends the loading state.
            case "HUAY":
                setLoading(false);
                break;
            case "NEWS":
                this.setTitle(getString(R.string.mn_NEWS));
                // When offline, or when isNewsId rejects the id, loading ends with the load-error
                // toast. Otherwise loading continues until loadNews reports back.
                boolean isCheck =  NetworkUtil.isOnline(WebviewActivity.this);
                if(!isCheck)
                {
                    setLoading(false);
                    Common.showToast(this, WebviewActivity.this,  Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
                }
                else if (isNewsId(sExtra_ID))
                {
                    loadNews(childName0 + childName1 + sExtra_ID + ".htm");
                }
                else
                {
                    setLoading(false);
                    Common.showToast(this, WebviewActivity.this,  Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
                }
                break;
            // PAPERLIST shows the network-status message when offline, and otherwise the saved
            // result image.
            case "PAPERLIST":
                this.setTitle(getString(R.string.mn_PAPERLIST));
                boolean isCheck1 =  NetworkUtil.isOnline(WebviewActivity.this);
                if(!isCheck1)
                {
                    setLoading(false);
                    Common.showToast(this, WebviewActivity.this,  Gravity.BOTTOM, getString(R.string.msg_network_status), false);
                }
                else
                ShowImage_Webview();
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a non-empty id only if none of its path segments is "..", after backslashes are
     * turned into slashes. For example a\..\b splits into a, .., b and is rejected, while
     * news/item7 passes.
     */
    private static boolean isNewsId(String id)
    {
        if (id == null || id.isEmpty())
        {
            return false;
        }
        for (String part : id.replace('\\', '/').split("/"))
        {
            if (part.equals(".."))
            {
                return false;
            }
        }
        return true;
    }

    void ShowImage_Webview()
    {
        setLoading(false);
        String srcPath ="file://" + MyApp.extStorageDirectory + "/netWORKSoft/lottery_result/lottery_result.png";
        String src_image = "<img src=\"" + srcPath+ "\" width=\"768\" height=\"1024\" alt=\"\" />";

        mWebView.clearCache(true);

        mWebView.loadDataWithBaseURL("file:///android_asset/","<html>"
                + "<head></head>"
                +"<body style='background:#f5f5f5'>"
                +""
                + "<center><table style='margin-left:8px; margin-right:8px;' border='0' cellpadding='1' cellspacing='2' width='98%'>"
                +"<tr><td><br /><br />"
                +""+ src_image
                +""
                +"<br /><br />"
                +"</td></tr>"
                +""
                +"</table></center>"
                +""
                +"</body>"
                +"</html>","text/html", "UTF-8", "");

    }



    /**
     * Downloads the object at the given storage path, then passes it to showNews as UTF-8 text, or
     * passes the error to handleError. getBytes caps the download at 1024*1024 bytes, so a larger
     * object goes to the failure listener. If CloudStorage is null, nothing is requested and the
     * spinner stays visible.
     */
    private void loadNews(String child)
    {
        try {
                if(CloudStorage != null)
                {
                    StorageRefer = CloudStorage.getReference().child(child);
                    StorageRefer.getBytes(1024*1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytesData)
                        {
                            try
                            {
                                String data = new String(bytesData, "UTF-8");

                                // showNews changes views and the WebView, so it is posted to the
                                // UI thread.
                                WebviewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNews(data);
                                    }
                                });

                            }
                            catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e)
                        {
                            handleError(e);
                        }
                    });
                }
            }
        catch(Exception e)
        {
            // An exception thrown while setting up the request is handled the same way as a failed
            // download.
            handleError(e);

        }
    }


    private void showNews(String data)
    {
        setLoading(false);
        mMyApp.setMENU_Title(getString(R.string.mn_NEWS));

        //----- LOAD NEWS -----
        load_Content = data.replace("#BGCOLOR#","#f5f5f5");
        load_Content = load_Content.replace("<script src=\"js/card-depth.js\"></script>","");
        load_Content = load_Content.replace("</body></html>","");

        StringBuilder HEAD_HTML_NEWS = new StringBuilder();
        String	HTML_NEWS = load_Content;

        mWebView.loadDataWithBaseURL("file:///android_asset/","<html>"
                + "<head></head>"
                + "<body style='font-family:Tahoma; color: #7d7d7d; background: #f5f5f5'>"
                + HTML_NEWS
                + "<script src=\"html/card-depth.js\"></script>"
                + "</body>"
                + "</html>","text/html", "UTF-8", "");
    }


    /**
     * Ends loading and shows the load-error toast. The throwable is not inspected, and any
     * exception from the toast is ignored.
     */
    private void handleError(Throwable throwable) {
        setLoading(false);
        try
        {
            Common.showToast(this, WebviewActivity.this,  Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * super.onBackPressed runs first, then News.txt is deleted so a later LoadData falls back to
     * the intent's load_id. sExtra_FROM must be non-null, since equals is called on it. When
     * opened from PushActivity, MainActivity is started with load_listnews set; in both branches
     * an interstitial may show before finish().
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        File newxmlfile = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "News.txt");
        if(newxmlfile.exists())
        {
            newxmlfile.delete();
        }

        if(sExtra_FROM.equals("PushActivity"))
        {
            Intent i = new Intent(WebviewActivity.this, MainActivity.class);
            i.putExtra("load_listnews", "LoadNews");
            startActivity(i);

            ShowADS();
        }
        else
        {


            ShowADS();
        }

        try
        {
            finish();
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The Facebook interstitial and both banners are released with the activity.
        if (FBinterstitialAd != null)
        {
            FBinterstitialAd.destroy();
        }
        if (adView != null)
        {
            adView.destroy();
        }
        ((com.google.android.gms.ads.AdView) findViewById(R.id.adView)).destroy();
    }


    /**
     * Saves a screenshot to screen_share.png in the app folder for every flag, so the file is
     * written before the Facebook or LINE activity starts. Only a flag other than ID_ShareFB and
     * ID_ShareLINE opens the chooser: 3 gives true & true and starts it, while 1 gives false. Both
     * operands are booleans, so & gives the same result as && and evaluates both sides.
     */
    private void  btnShare_Click(int sFlag)
    {
        Bitmap b = Common.takeScreenShot(this);
        Common.saveBitmap(b, MyApp.extStorageDirectory + MyApp.G_FilePaht+ "screen_share.png");
        boolean isNodataAction = (sFlag !=ID_ShareFB) & (sFlag !=ID_ShareLINE);

        if(isNodataAction)
        {
            try
            {
                Intent chooserIntent = Intent.createChooser(new Intent(WebviewActivity.this,  SharingActivity.class), "แชร์หน้าจอ");
                // This request code sends control back to onActivityResult, which then shows the
                // Facebook interstitial.
                startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST);
            }
            catch (Exception e)
            {
            }

        }
    }



    /**
     * Runs for any result code when the request matches PICK_IMAGE_REQUEST, including a cancelled
     * chooser; the result is passed on to super unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PICK_IMAGE_REQUEST)
        {
            FBinterstitialAd.show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows at most one interstitial: the AdMob one if it has loaded, otherwise the Facebook one
     * if it has loaded, otherwise none.
     */
    void ShowADS()
    {
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
        else
        {
            if (FBinterstitialAd.isAdLoaded())
            {
                // Show the ad
                FBinterstitialAd.show();
            }
        }
    }


    /**
     * Share targets that the menu handler passes to btnShare_Click; there, only whether the value
     * differs from 1 and 2 matters.
     */
    private static final int ID_ShareFB = 1;
    private static final int ID_ShareLINE = 2;
    private static final int ID_ShareOT = 3;

    /**
     * onPreExecute shows the progress bar. onPostExecute ends loading and, only when Error is
     * still null, renders Content with the same replacements and wrapper as showNews.
     */
    private class asynLoadData1 extends AsyncTask<String, Void, Void>
    {
        private String Content;
        private String Error = null;
        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(String... urls) {



            return null;
        }
        @Override
        protected void onPostExecute(Void unused)
        {
            setLoading(false);
            if(Error == null)
            {
                mMyApp.setMENU_Title(WebviewActivity.this.getString(R.string.mn_NEWS));

                //----- LOAD NEWS -----
                load_Content = Content.replace("#BGCOLOR#","#f5f5f5");
                load_Content = load_Content.replace("<script src=\"js/card-depth.js\"></script>","");
                load_Content = load_Content.replace("</body></html>","");

                StringBuilder HEAD_HTML_NEWS = new StringBuilder();
                String	HTML_NEWS = load_Content;

                mWebView.loadDataWithBaseURL("file:///android_asset/","<html>"
                        + "<head></head>"
                        + "<body style='font-family:Tahoma; color: #7d7d7d; background: #f5f5f5'>"
                        + HTML_NEWS
                        + "<script src=\"html/card-depth.js\"></script>"
                        + "</body>"
                        + "</html>","text/html", "UTF-8", "");

            }
        }
    }




    /**
     * The options menu is rebuilt every time the loading state changes. The end of loading also
     * stops the swipe spinner.
     */
    private void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            // Stopping the swipe spinner here also ends refreshes started by pulling down, because
            // LoadData never stops it itself.
            mSwipeContainer.setRefreshing(false);
        }
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_share, menu);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up in the toolbar reuses onBackPressed, so it also deletes News.txt, may show an
     * interstitial and finishes. Each share item saves the screenshot through btnShare_Click
     * before starting LoginFBActivity or LineActivity with share_from set. These branches return
     * super's result rather than true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int Id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (Id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.action_facebook)
        {
            btnShare_Click(ID_ShareFB);
            Intent i = new Intent(WebviewActivity.this, LoginFBActivity.class);
            i.putExtra("share_from", "WebviewActivity");
            i.putExtra("share_title", "ผลการตรวจสลากกินแบ่งรัฐบาล");

            startActivity(i);
        }
        else
        if (item.getItemId() ==  R.id.action_line)
        {
            btnShare_Click(ID_ShareLINE);
            Intent i = new Intent(WebviewActivity.this, LineActivity.class);
            i.putExtra("share_from", "WebviewActivity");
            startActivity(i);
        }
        else
        if (item.getItemId() ==  R.id.action_more)
        {
            btnShare_Click(ID_ShareOT);
        }



        return super.onOptionsItemSelected(item);
    }



    public class WebAppInterface
    {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c)
        {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast)
        {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * Shows the page's message in a dialog with one button; pressing OK shows a confirmation
         * toast.
         */
        @JavascriptInterface
        public void showDialog(String msg)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("JS triggered Dialog");
            alertDialog.setMessage(msg);
            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Toast.makeText(mContext, "Dialog dismissed!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

            alertDialog.show();
        }

        /**
         * Asks for confirmation first. YES starts MainActivity without finishing this activity,
         * and NO cancels the dialog.
         */
        @JavascriptInterface
        public void moveToNextScreen()
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle("Alert");
            alertDialog.setMessage("Are you sure you want to leave to next screen?");
            alertDialog.setPositiveButton("YES",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent next = new Intent(WebviewActivity.this, MainActivity.class);
                            startActivity(next);
                        }
                    });
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
    }
}
