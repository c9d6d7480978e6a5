/*
 * Shows the latest lottery result in an editable text box and lets the user share that text, or a
 * saved screenshot, to the chat app named by PACKAGE_NAME. onCreate fills the box from the
 * notifydate preference and picks its layout from the first line of Notify.txt. It also remembers
 * which screen opened it from the share_from extra and starts loading a Facebook banner, a
 * Facebook interstitial and an AdMob interstitial. On back, onBackPressed shows whichever
 * interstitial has loaded and returns to the screen named by share_from, and onDestroy frees the
 * Facebook ads.
 */
package nws.android.thailottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import nws.android.thailottery.utils.Common;

public class LineActivity extends AppCompatActivity {
	
	/**
	 * Result fields from the notifydate preference split on "-": date text, first prize, last two
	 * digits, then the three-digit numbers.
	 */
	private String[] arrNotify = null;
	/**
	 * Name of the screen that opened this one; onBackPressed matches its ending to pick where to
	 * return.
	 */
	private String sExtra_ShareFrom;
	/**
	 * Used only by onActivityResult to tell its own request apart from others.
	 */
	private static final int LINE_LOGIN_REQUEST_CODE = 50005;
	  /**
	   * Package checked for install before either share, and targeted directly by the photo share.
	   */
	  public static final String PACKAGE_NAME = "jp.naver.line.android";
	  /**
	   * Chat picker activity inside that package that receives the shared photo.
	   */
	  public static final String CLASS_NAME = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
	
	  /**
	   * Holds the result text the user can edit; onClickPostText sends its current contents.
	   */
	  private EditText etPost;
	
	  /**
	   * AdMob interstitial, shown on back only when the Facebook one has not loaded.
	   */
	  private com.google.android.gms.ads.InterstitialAd interstitialAd;
		private AdView adView;
		private InterstitialAd FBinterstitialAd;
		private FirebaseAnalytics mFirebaseAnalytics;
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		  // Obtain the FirebaseAnalytics instance.
		  mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    setContentView(R.layout.activity_line);
	    this.loginButton = ((Button)findViewById(R.id.loginButton));
	    this.loginButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View view)
	      {
	      }
	    });
	    this.postTextButton = ((Button)findViewById(R.id.postTextButton));
	    this.postTextButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View view)
	      {
	    	  onClickPostText();
	      }
	    });
	    this.postPhotoButton = ((Button)findViewById(R.id.postPhotoButton));
	    this.postPhotoButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View view)
	      {
	    	  onClickPostPhoto();
	      }
	    });
	    
	    try {
	    	SharedPreferences SPdata = PreferenceManager.getDefaultSharedPreferences(this);
	    	// The default splits into four fields: the date placeholder, "xxxxxx", "xx" and "xxx
	    	// xxx xxx xxx", so indexes 0 to 3 used below exist even before a result is stored.
	    	arrNotify = SPdata.getString("notifydate", "วันที่ เดือน ปี-xxxxxx-xx-xxx xxx xxx xxx").split("-");
	    } catch (Exception e) {
		}
	    
	    etPost = (EditText) findViewById(R.id.etPost);
	    // Fallback kept when Notify.txt cannot be read; it does not start with 201508, so the
	    // first layout below is chosen.
	    String CurrentString = "201509";
	    
	    try { //ให้เช็คข้อมูลผลจาก Notify.txt
			File MyFile = new File(MyApp.extStorageDirectory+MyApp.G_FilePaht, "Notify.txt");
			FileInputStream fIn2 = new FileInputStream(MyFile);
	        BufferedReader myReader = new BufferedReader(
	                new InputStreamReader(fIn2));
	        String aDataRow = "";  
	        int j = 0; //ให้อ่านไฟล์บรรทัทแรกเท่านั้น
	        try {
	        // Reads to the end of the file but keeps only the first line, whose first six
	        // characters select the layout below.
	        while ((aDataRow = myReader.readLine()) != null) {
	        	j++;
	        	if( j == 1 ){ //ให้อ่านไฟล์บรรทัทแรกเท่านั้น
	        		CurrentString = aDataRow;
	        	}
	        }  
	        } finally {
	        myReader.close(); 
	        }
		    
			} catch (IOException e) {
				e.printStackTrace();
			} 
	    
	    // Unless the first line starts with 201508, field 3 holds front-three and last-three pairs
	    // side by side: "123 456 789 012" gives "123 456" from characters 0 to 6 and "789 012"
	    // from 8 to 14, skipping the space at 7. For 201508 the whole field is shown as last-three
	    // numbers.
	    if( !CurrentString.substring(0, 6).equals("201508") ){
		    etPost.setText("ผลสลากกินแบ่งรัฐบาล  " + arrNotify[0]
		    + "\nรางวัลที่หนึ่ง : " + arrNotify[1]
			+ "\nเลขท้ายสองตัว : " + arrNotify[2]
		    + "\nเลขหน้าสามตัว : " + arrNotify[3].substring(0, 7)
		    + "\nเลขท้ายสามตัว : " + arrNotify[3].substring(8, 15)
		    );
	    } else {
	    	etPost.setText("ผลสลากกินแบ่งรัฐบาล  " + arrNotify[0]
				    + "\nรางวัลที่หนึ่ง : " + arrNotify[1]
					+ "\nเลขท้ายสองตัว : " + arrNotify[2]
				    + "\nเลขท้ายสามตัว : " + arrNotify[3]
				    );
	    }
	    
	    try
		{
			Bundle extras = getIntent().getExtras();
			// With no extras getExtras returns null, this call throws, and the catch below
			// supplies the default.
			sExtra_ShareFrom = extras.getString("share_from");
		}
		catch(Exception e)
		{
			sExtra_ShareFrom = "DashBoardActivity"; //default
		}
	    
	    // Create the interstitial.
		interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adunit_id_interstitial) );
		 
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		 
		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
		
		// Set the AdListener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
			}
		 
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)",
						Common.getErrorReason(errorCode));
				Log.d(LOG_TAG, message);
			}
		});
		
	    // Facebook banner placed in the relAdview container; loaded now and freed in onDestroy.
	    adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
		RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.relAdview);
		adContainer.addView(adView);
		adView.loadAd();
		
		// Loaded here so it may be ready by the time onBackPressed checks isAdLoaded; its listener
		// callbacks do nothing.
		FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial_id));
		FBinterstitialAd.setAdListener(new InterstitialAdListener() {
			
			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		
		FBinterstitialAd.loadAd();
		
		// One analytics event per opening of this screen, logged as ga_event with a category,
		// action, label and a value of 1.
		Bundle LogBundle = new Bundle();
			LogBundle.putString("category", "ไลน์ Share");
			LogBundle.putString("action", "โพสต์");
			LogBundle.putString("label", "ไลน์ Post");
			LogBundle.putLong("value", 1);
			
			mFirebaseAnalytics.logEvent("ga_event", LogBundle);
	  }
	  
	  protected void onResume() {
		    super.onResume();
		  }
	  
	  public void onPause() {
		    super.onPause();
		}
	  
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  // Releases the Facebook interstitial and banner. The checks cover the case where onCreate
		  // stopped before they were created.
		  if (FBinterstitialAd != null) {
			  FBinterstitialAd.destroy();
			}
		  if (adView != null) {
			  adView.destroy();
			}
		}
	
	  /**
	   * Sends screen_share.png from the app's external storage folder as a file URI straight to
	   * CLASS_NAME. Any exception while starting it, such as no matching activity, ends in an
	   * error toast instead of a crash.
	   */
	  private void onClickPostPhoto()
	  {
	    if (Common.checkAppInstalled(this, PACKAGE_NAME)) {
	      try
	      {
	    	  String imageUrl = "file://" + MyApp.extStorageDirectory + MyApp.G_FilePaht + "screen_share.png";
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setClassName(PACKAGE_NAME, CLASS_NAME);
	        shareIntent.setType("image/png");
	        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
	        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(shareIntent);
	      }
	      catch (Exception e)
	      {
	        Toast.makeText(this, "ผิดพลาด", Toast.LENGTH_LONG).show();
	      }
	    }
	    else {
	      Toast.makeText(this, "ยังไม่ได้ติดตั้งแอป LINE", Toast.LENGTH_LONG).show();
	    }
	  }
	  
	  private void onClickPostText()
	  {
	    if (Common.checkAppInstalled(this, PACKAGE_NAME)) {
	      try
	      {
	        String shareText = etPost.getText() + "\n__ที่มา : Lottery แอป \"ตรวจหวย\" ที่ดี..ที่สุด__" + "\nFacebook : https://page.example/share" + "\nดาวน์โหลดที่ : https://play.google.com/store/apps/details?id=nws.android.thailottery";
	        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
	        shareIntent.setType("text/plain");
	        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
	        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        shareIntent.setData(Uri.parse("line://msg/text/?" + Uri.encode(shareText)));
	        startActivity(shareIntent);
	      }
	      catch (Exception e)
	      {
	        Toast.makeText(this, "ผิดพลาด", Toast.LENGTH_LONG).show();
	      }
	    }
	    else {
	      Toast.makeText(this, "ยังไม่ได้ติดตั้งแอป LINE", Toast.LENGTH_LONG).show();
	    }
	  }
	  
	  @Override
	  public void onBackPressed() {
		  super.onBackPressed();
		  Intent intent = null;
			// endsWith lets both simple and fully qualified names match, so
			// "nws.android.thailottery.ViewNewsActivity" leads to ViewNewsActivity; anything
			// unmatched returns to MainActivity.
			if( sExtra_ShareFrom.endsWith("DashBoardActivity") ){ //main menu
				intent = new Intent(this, DashBoardActivity.class);
			} else if( sExtra_ShareFrom.endsWith("WebviewActivity") ) { //web
				intent = new Intent(this, WebviewActivity.class);
			} else if( sExtra_ShareFrom.endsWith("ViewNewsActivity") ) { //news
				intent = new Intent(this, ViewNewsActivity.class);
			} else if( sExtra_ShareFrom.endsWith("HuayHistoryResultActivity") ) { //result
				intent = new Intent(this, HuayHistoryResultActivity.class);
			} else if( sExtra_ShareFrom.endsWith("JackpotCalculateActivity") ) { //calculate
				intent = new Intent(this, JackpotCalculateActivity.class);
			} else { //main
				intent = new Intent(this, MainActivity.class);
			}
			// The screen that started this one is still below it: bring it back, not a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// The Facebook interstitial wins when both are ready, so at most one ad is shown, and
			// none when neither has loaded.
			if (FBinterstitialAd.isAdLoaded()) {
		        FBinterstitialAd.show();
		    } else {
		    	if( interstitialAd.isLoaded() ){
					interstitialAd.show();
				}
		    }
			
			// The target screen starts whether or not an ad was shown, and this one then finishes.
			startActivity(intent);
			try {
			      finish();
			    }
			    catch (Exception e)
			    {
			    }
	  }
	  
	  /**
	   * Only logs requests other than LINE_LOGIN_REQUEST_CODE; a result for that code is ignored.
	   */
	  public void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode != LINE_LOGIN_REQUEST_CODE) {
	        // Unsupported requests
	    	Log.e("ERROR", "Unsupported Request");
	    }
	    
	  }

	  /**
	   * Looked up in onCreate, where each gets its click handler.
	   */
	  private Button loginButton;
	  private Button postPhotoButton;
	  private Button postTextButton;
	
	/**
	 * Tag for the AdMob interstitial load and failure logs.
	 */
	private static final String LOG_TAG = "Admob Interstitial";
}
