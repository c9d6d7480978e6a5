/*
 * Tests the share flows and the two dialogs against a shadow package manager. @Before seeds
 * notifydate in the default preferences, a hyphen-joined record that the LINE screen splits into a
 * header and four result lines. install() makes a fake app both an installed package and a
 * resolvable plain-text send target, so the share grids list it and the Facebook and LINE screens
 * treat their app as present. All attachments point at one file, image(); the share-all test has
 * the result screen write it, and the Facebook test writes it itself. Back from the Facebook and
 * LINE screens starts the activity named in share_from.
 */
package nws.android.thailottery;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import nws.android.thailottery.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share all, Facebook, LINE, the share grid and the two dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private Application app;

    @Before
    public void grant() {
        app = TestSupport.grantPermissions();
        // The parts are date, first prize, last two digits, front three and back three numbers;
        // the LINE test checks this exact split.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("notifydate", "16 ธันวาคม 2569-079903-67-449 209 768 564").commit();
    }

    /** Another app on the device that takes a plain-text share. */
    private void install(String pkg, String activity) {
        // The PackageInfo makes lookups by package name succeed; before it exists the Facebook and
        // LINE screens toast "not installed" and start nothing.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ActivityInfo send = new ActivityInfo();
        send.packageName = pkg;
        send.name = activity;
        send.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{send};
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = send;
        // The label is the package name, which the grid shows in tvShareName.
        resolve.nonLocalizedLabel = pkg;
        // The share grids list this entry, so their lookup matches a plain-text ACTION_SEND; the
        // intent later sent is image/png with the chosen component set.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), resolve);
    }

    private static String image() {
        return MyApp.extStorageDirectory + MyApp.G_FilePaht + "screen_share.png";
    }

    @Test
    public void shareAllSendsResultImageAndLinkToChosenApp() throws Exception {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // 500 ms of looper time lets the dashboard's background work end before input.
        TestSupport.settle(500);
        ((EditText) dash.findViewById(R.id.etNumberCheck)).setText("079903");
        // The check starts HuayCheckResultActivity; nextStarted waits up to 6 s for it.
        dash.findViewById(R.id.btCheckNumber).performClick();
        HuayCheckResultActivity result = Robolectric.buildActivity(HuayCheckResultActivity.class, TestSupport.nextStarted(dash)).setup().get();
        result.findViewById(R.id.btShareAll).performClick();
        Intent next = TestSupport.nextStarted(result);
        assertEquals(SharingAllActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty file proves share-all saved the screenshot before starting
        // SharingAllActivity.
        assertTrue(new File(image()).length() > 0);

        // Installed before the build, because the grid reads the installed apps during setup.
        install("com.example.chat", "com.example.chat.Send");
        SharingAllActivity all = Robolectric.buildActivity(SharingAllActivity.class, next).setup().get();
        GridView grid = all.findViewById(R.id.gridViewShare);
        assertEquals("com.example.chat", ((TextView) grid.getChildAt(0).findViewById(R.id.tvShareName)).getText().toString());
        // A grid click sends ACTION_SEND aimed at that activity, carrying the image stream and
        // app_link as text.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sent = shadowOf(all).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.Send", sent.getComponent().getClassName());
        assertEquals("image/png", sent.getType());
        assertEquals(Uri.parse("file://" + image()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.app_link), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookSharesImageWhenInstalledAndBackReturnsToMenu() throws Exception {
        // A 4×4 bitmap is enough for ivShareImage to get a drawable without running the dashboard.
        Common.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), image());
        // share_from names the screen Back returns to; share_title becomes both the heading and
        // the shared text.
        Intent intent = new Intent(app, LoginFBActivity.class)
                .putExtra("share_from", "DashBoardActivity").putExtra("share_title", "ผลการตรวจสลากกินแบ่งรัฐบาล");
        LoginFBActivity fb = Robolectric.buildActivity(LoginFBActivity.class, intent).setup().get();
        assertEquals("ผลการตรวจสลากกินแบ่งรัฐบาล", ((TextView) fb.findViewById(R.id.tvShareTitle)).getText().toString());
        assertNotNull(((ImageView) fb.findViewById(R.id.ivShareImage)).getDrawable());
        fb.findViewById(R.id.btPostFacebook).performClick();
        // Lets the toast post before it is read.
        TestSupport.settle(50);
        assertEquals(app.getString(R.string.msg_fb_notinstalled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fb).getNextStartedActivity());

        install("com.facebook.katana", "com.facebook.katana.Share");
        fb.findViewById(R.id.btPostFacebook).performClick();
        Intent sent = shadowOf(fb).getNextStartedActivity();
        // The Facebook intent is pinned by package, not by component.
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(Uri.parse("file://" + image()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("ผลการตรวจสลากกินแบ่งรัฐบาล", sent.getStringExtra(Intent.EXTRA_TEXT));

        fb.onBackPressed();
        Intent back = shadowOf(fb).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), back.getComponent().getClassName());
        // Back starts the share_from activity with exactly CLEAR_TOP and SINGLE_TOP, no other
        // flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
    }

    @Test
    public void lineSendsResultTextOrScreenshotAndBackReturnsToNews() throws Exception {
        Intent intent = new Intent(app, LineActivity.class).putExtra("share_from", "WebviewActivity");
        LineActivity line = Robolectric.buildActivity(LineActivity.class, intent).setup().get();
        // etPost is prefilled from notifydate: a header with two spaces, then one labelled line
        // per prize.
        String text = ((EditText) line.findViewById(R.id.etPost)).getText().toString();
        assertEquals("ผลสลากกินแบ่งรัฐบาล  16 ธันวาคม 2569\nรางวัลที่หนึ่ง : 079903\nเลขท้ายสองตัว : 67"
                + "\nเลขหน้าสามตัว : 449 209\nเลขท้ายสามตัว : 768 564", text);
        line.findViewById(R.id.postTextButton).performClick();
        TestSupport.settle(50);
        assertEquals("ยังไม่ได้ติดตั้งแอป LINE", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(line).getNextStartedActivity());

        install(LineActivity.PACKAGE_NAME, LineActivity.CLASS_NAME);
        line.findViewById(R.id.postTextButton).performClick();
        Uri sentText = shadowOf(line).getNextStartedActivity().getData();
        assertEquals("line", sentText.getScheme());
        // The text goes out as a line: URI whose query starts with the post text; startsWith
        // allows anything appended after it.
        assertTrue(sentText.getQuery(), sentText.getQuery().startsWith(text));
        // The photo post targets LineActivity.CLASS_NAME directly and attaches image().
        line.findViewById(R.id.postPhotoButton).performClick();
        Intent photo = shadowOf(line).getNextStartedActivity();
        assertEquals(LineActivity.CLASS_NAME, photo.getComponent().getClassName());
        assertEquals(Uri.parse("file://" + image()), photo.getParcelableExtra(Intent.EXTRA_STREAM));

        line.onBackPressed();
        Intent back = shadowOf(line).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // LINE also finishes itself after starting the return screen.
        assertTrue(line.isFinishing());
    }

    @Test
    public void shareGridLeavesOutFacebookAndSendsResultText() throws Exception {
        // Both apps match the send lookup; an adapter count of 1 proves the grid drops Facebook.
        install("com.facebook.katana", "com.facebook.katana.Share");
        install("com.example.chat", "com.example.chat.Send");
        SharingActivity share = Robolectric.buildActivity(SharingActivity.class, new Intent(app, SharingActivity.class)).setup().get();
        GridView grid = share.findViewById(R.id.gridViewShare);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.example.chat.Send", sent.getComponent().getClassName());
        assertEquals(Uri.parse("file://" + image()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The sent text contains the prize lines built from notifydate.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("รางวัลที่หนึ่ง : 079903\nเลขท้ายสองตัว : 67"));
    }

    @Test
    public void dialogsShowTextsAndButtons() {
        AppCompatActivity host = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // One-element counters the lambdas can increment; each index counts one of the two
        // callbacks passed to both dialogs.
        final int[] clicks = new int[2];
        Dialog_2Share share = new Dialog_2Share(host, () -> clicks[0]++, () -> clicks[1]++, true,
                R.drawable.smiling_face, "ถูกรางวัลที่ 1", 1, "#FFF59D", "079903", "งวดวันที่ 16 ธันวาคม 2569");
        share.show();
        // The message gets a surrogate-pair character and two spaces before the given text.
        assertEquals("\ud83d\ude0b  ถูกรางวัลที่ 1", ((TextView) share.findViewById(R.id.tvDl_Message)).getText().toString());
        // tvDate_TH shows only the part after the leading phrase of the last argument.
        assertEquals("16 ธันวาคม 2569", ((TextView) share.findViewById(R.id.tvDate_TH)).getText().toString());
        // The number is spread one digit per field, tv01 to tv06: 079903 gives 0 first and 3
        // sixth.
        assertEquals("0", ((TextView) share.findViewById(R.id.tv01)).getText().toString());
        assertEquals("3", ((TextView) share.findViewById(R.id.tv06)).getText().toString());
        assertFalse(((TextView) share.findViewById(R.id.tvThaiWord)).getText().toString().trim().isEmpty());
        // The no button dismisses the share dialog and runs one callback.
        share.findViewById(R.id.dialog_no_btn).performClick();
        assertFalse(share.isShowing());

        Dialog_2Way way = new Dialog_2Way(host, () -> clicks[0]++, () -> clicks[1]++, R.drawable.smiling_face,
                "หัวข้อ", "รายละเอียด", 0, "#BBDEFB");
        way.show();
        assertEquals("หัวข้อ", ((TextView) way.findViewById(R.id.tvDl_Title)).getText().toString());
        assertEquals("รายละเอียด", ((TextView) way.findViewById(R.id.tvDl_Message)).getText().toString());
        // With these arguments the no button is hidden, leaving yes as the only action.
        assertEquals(View.GONE, way.findViewById(R.id.dialog_no_btn).getVisibility());
        ((Button) way.findViewById(R.id.dialog_yes_btn)).performClick();
        assertFalse(way.isShowing());
        assertEquals(1, clicks[0]);
        // Each counter is 1: the share dialog's no button ran one callback and this yes button ran
        // the other.
        assertEquals(1, clicks[1]);

        // Built without callbacks; yes must still dismiss without failing.
        Dialog_2Way plain = new Dialog_2Way(host);
        plain.show();
        plain.findViewById(R.id.dialog_yes_btn).performClick();
        assertFalse(plain.isShowing());
    }
}
