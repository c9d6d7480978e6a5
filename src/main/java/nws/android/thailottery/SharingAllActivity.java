/*
 * Lists every app that can receive plain-text shares in a grid and sends the picked one the app
 * link text together with a saved screenshot. onCreate logs an analytics event, fills the grid
 * from the package manager query and loads an ad banner. The click handler builds an explicit send
 * intent for the chosen activity.
 */
package nws.android.thailottery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import nws.android.thailottery.adapter.ShareAdapter;

public class SharingAllActivity extends Activity {
    private static String sExtra_Text;

	private String[] arrNotify=null;

	private FirebaseAnalytics mFirebaseAnalytics;

@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);

	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

	Bundle bundle = new Bundle();
	bundle.putString("category", "หน้าหลัก");
	bundle.putString("action", "คลิ๊ก");
	bundle.putString("label", "แชร์อื่นๆ");
	bundle.putLong("value", 1);
	mFirebaseAnalytics.logEvent("ga_event", bundle);

	
        PackageManager pm = getPackageManager();
        ArrayList <ResolveInfo> samplelist = new ArrayList<ResolveInfo> ();;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);  
        sendIntent.setType("text/plain");
        List <ResolveInfo> lst = pm.queryIntentActivities(sendIntent, 0);

	// All matching handlers are offered; none are filtered out.
	if(!lst.isEmpty()){
		System.out.println("Have package");
		for (ResolveInfo info: lst) {
			samplelist.add(info);
		}
	}

        GridView gridview = findViewById(R.id.gridViewShare);

	final ShareAdapter adapter = new ShareAdapter(this, samplelist.toArray());
        gridview.setAdapter(adapter);

	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			ResolveInfo appInfo = (ResolveInfo) adapter.getItem(position);

			// Text is the app_link string resource, read again on each click.
			sExtra_Text = getString(R.string.app_link);

			String imgFullPath="file://"+ MyApp.extStorageDirectory+MyApp.G_FilePaht+ "screen_share.png";
			Intent share = new Intent(Intent.ACTION_SEND);
			// The explicit class name sends straight to the picked app without a chooser; the
			// stream points at screen_share.png in the app's storage folder.
			share.setClassName(appInfo.activityInfo.packageName, appInfo.activityInfo.name);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgFullPath));
			share.putExtra(android.content.Intent.EXTRA_TEXT, sExtra_Text);
			// The NEW_TASK flag starts the target app in its own task.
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
