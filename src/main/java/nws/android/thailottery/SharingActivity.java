/*
 * Offers a grid of the apps that can receive plain-text shares, leaving out one package named in
 * the code, and sends the chosen app the stored result text together with a saved screenshot.
 * onCreate logs an analytics event, reads the stored notify string into arrNotify and fills the
 * grid. The click handler reads the first line of Notify.txt to pick a text layout, builds the
 * message from arrNotify and starts an explicit send to the picked activity. An ad banner is
 * loaded last.
 */
package nws.android.thailottery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import nws.android.thailottery.adapter.ShareAdapter;

public class SharingActivity extends Activity{
	/**
	 * Share text, rebuilt on each click just before the intent is started.
	 */
	private static String sExtra_Text;
	
	/**
	 * Parts of the stored notify string split on '-'; the click handler reads indices 0 to 3.
	 */
	private String[] arrNotify=null;

		private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharing);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		Bundle bundle = new Bundle();
		bundle.putString("category", "หน้าจอแชร์");
		bundle.putString("action", "แชร์หน้าจอ");
		bundle.putString("label", "แชร์อื่นๆ");
		bundle.putLong("value", 1);
		mFirebaseAnalytics.logEvent("ga_event", bundle);
		
		try {
			// The default value splits into four parts, so indices 0 to 3 exist even when nothing
			// is stored: [1] is xxxxxx, [2] is xx and [3] is xxx xxx xxx xxx.
			arrNotify = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("notifydate","วันที่ เดือน ปี-xxxxxx-xx-xxx xxx xxx xxx")
					.split("-");
		}catch (Exception ignored){}
				
		PackageManager pm = getPackageManager();
		ArrayList <ResolveInfo> samplelist = new ArrayList<ResolveInfo> ();;
		Intent sendIntent = new Intent(Intent.ACTION_SEND);  
		sendIntent.setType("text/plain");
		// Apps are matched with a plain-text send intent, although the share actually sent is
		// image/png.
		List <ResolveInfo> lst = pm.queryIntentActivities(sendIntent, 0);
		if(!lst.isEmpty())
		{
			System.out.println("Have package");
			for (ResolveInfo info: lst) 
			{
				if(!info.activityInfo.packageName.equals("com.facebook.katana"))
				{
					samplelist.add(info);	              
				}
			}  
		}

		GridView gridview = findViewById(R.id.gridViewShare);

		final ShareAdapter adapter = new ShareAdapter(this, samplelist.toArray());  
		gridview.setAdapter(adapter);  

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ResolveInfo appInfo = (ResolveInfo)adapter.getItem(position);

				// Default used when Notify.txt cannot be opened or read; its first six characters
				// differ from 201508, so the five-line layout is used.
				String sAlldata="201509";
				File file = new File(MyApp.extStorageDirectory + MyApp.G_FilePaht, "Notify.txt");
				FileInputStream inputStream;
				try {
					inputStream = new FileInputStream(file);
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
					String strLine;
					int iLoop=0;
					// Every line is read, but only the first one is kept in sAlldata.
					while ((strLine = bufferedReader.readLine()) != null) {
						iLoop++;
						if(iLoop==1)sAlldata=strLine;
					}
					bufferedReader.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				// Example with the default part [3] 'xxx xxx xxx xxx' (15 characters):
				// substring(0,7) gives 'xxx xxx' and substring(8,15) gives 'xxx xxx', skipping the
				// space at index 7. The other branch puts part [3] whole on a single line.
				if(!sAlldata.substring(0,6).equals("201508")) {
					sExtra_Text="ผลสลากกินแบ่งรัฐบาล  "+arrNotify[0]+System.getProperty("line.separator")
							+"รางวัลที่หนึ่ง : "+arrNotify[1]+System.getProperty("line.separator")
							+"เลขท้ายสองตัว : "+arrNotify[2]+System.getProperty("line.separator")
							+"เลขหน้าสามตัว : "+arrNotify[3].substring(0,7)+System.getProperty("line.separator")
							+"เลขท้ายสามตัว : "+arrNotify[3].substring(8,15);}
				else{
					sExtra_Text="ผลสลากกินแบ่งรัฐบาล  "+arrNotify[0]+System.getProperty("line.separator")
							+"รางวัลที่หนึ่ง : "+arrNotify[1]+System.getProperty("line.separator")
							+"เลขท้ายสองตัว : "+arrNotify[2]+System.getProperty("line.separator")
							+"เลขท้ายสามตัว : "+arrNotify[3];
				}

				String imgFullPath="file://"+ MyApp.extStorageDirectory+MyApp.G_FilePaht+ "screen_share.png";
				Intent share = new Intent(Intent.ACTION_SEND);  
				// Targets the exact activity picked in the grid, so no chooser appears.
				share.setClassName(appInfo.activityInfo.packageName, appInfo.activityInfo.name);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgFullPath));
				share.putExtra(android.content.Intent.EXTRA_TEXT, sExtra_Text);
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(share); 
			}
		});

		AdView mAdView = findViewById(R.id.adView);

		//Test Device
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

		mAdView.loadAd(adRequest);
	}
}
