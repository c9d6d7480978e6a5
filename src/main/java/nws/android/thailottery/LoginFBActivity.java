/*
 * Shows the saved share image and title, sends both to the Facebook app when the button is
 * pressed, and on Back finishes itself and brings back the screen that share_from names. The image
 * path, the package name and the title are fixed in onCreate and reused by the share and by Back.
 */
package nws.android.thailottery;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nws.android.thailottery.utils.Common;

/**
 * Shares the saved screen_share.png with its title to the Facebook app. Back returns to the
 * screen share_from names, as LineActivity does.
 */
public class LoginFBActivity extends AppCompatActivity {

    /**
     * Package the send intent is limited to, and checked for installation first.
     */
    public static final String PACKAGE_NAME = "com.facebook.katana";

    private String sExtra_ShareFrom;
    private String sExtra_ShareTitle;
    /**
     * decodeFile returns null when this file is missing, leaving the image view empty.
     */
    private String mImagePath = MyApp.extStorageDirectory + MyApp.G_FilePaht + "screen_share.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginfb);

        sExtra_ShareFrom = getIntent().getStringExtra("share_from");
        if (sExtra_ShareFrom == null) sExtra_ShareFrom = "DashBoardActivity"; //default
        sExtra_ShareTitle = getIntent().getStringExtra("share_title");

        ((TextView) findViewById(R.id.tvShareTitle)).setText(sExtra_ShareTitle);
        ((ImageView) findViewById(R.id.ivShareImage)).setImageBitmap(BitmapFactory.decodeFile(mImagePath));

        Button btPostFacebook = (Button) findViewById(R.id.btPostFacebook);
        btPostFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPostPhoto();
            }
        });
    }

    private void onClickPostPhoto() {
        // Without the app installed a toast is shown and no intent is sent.
        if (!Common.checkAppInstalled(this, PACKAGE_NAME)) {
            Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_fb_notinstalled), false);
            return;
        }
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage(PACKAGE_NAME);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mImagePath));
            share.putExtra(Intent.EXTRA_TEXT, sExtra_ShareTitle);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(share);
        } catch (Exception e) {
            Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; the intent below then brings back the caller.
        super.onBackPressed();
        Intent intent;
        // endsWith accepts a simple or a fully qualified name, so
        // "nws.android.thailottery.WebviewActivity" matches the web case; any unknown value
        // returns to MainActivity.
        if (sExtra_ShareFrom.endsWith("DashBoardActivity")) { //main menu
            intent = new Intent(this, DashBoardActivity.class);
        } else if (sExtra_ShareFrom.endsWith("WebviewActivity")) { //web
            intent = new Intent(this, WebviewActivity.class);
        } else if (sExtra_ShareFrom.endsWith("ViewNewsActivity")) { //news
            intent = new Intent(this, ViewNewsActivity.class);
        } else if (sExtra_ShareFrom.endsWith("HuayHistoryResultActivity")) { //result
            intent = new Intent(this, HuayHistoryResultActivity.class);
        } else if (sExtra_ShareFrom.endsWith("JackpotCalculateActivity")) { //calculate
            intent = new Intent(this, JackpotCalculateActivity.class);
        } else { //main
            intent = new Intent(this, MainActivity.class);
        }
        // The screen that started this one is still below it: bring it back, not a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
