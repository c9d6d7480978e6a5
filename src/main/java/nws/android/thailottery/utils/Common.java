package nws.android.thailottery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Static helpers shared by the screens.
 */
public class Common {

    /**
     * Shows a toast at the given gravity (Gravity.TOP / BOTTOM) on the activity's UI thread.
     */
    public static void showToast(final Context context, Activity activity, final int gravity, final String message, final boolean longTime) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, 100);
                toast.show();
            }
        });
    }

    /**
     * A pixel size less a margin in dp, converted to pixels with the display density: at density
     * 2.0, (1080, 4) gives 1072, and (400, 0) gives 400.
     */
    public static int dpToPx(Context context, int px, int dp) {
        return px - Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The scanners' sound setting (true unless switched off in a scanner).
     */
    public static boolean getBeepScan(Context context) {
        return context.getSharedPreferences("qrcodescan_settings", Context.MODE_PRIVATE).getBoolean("g_qrcode_sound", true);
    }

    public static Date getDateTime() {
        return new Date();
    }

    /**
     * Text of an ad request error code.
     */
    public static String getErrorReason(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network Error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                return "Unknown error " + errorCode;
        }
    }

    /**
     * Configuration screen size: 1 small, 2 normal, 3 large, 4 xlarge.
     */
    public static int getScreenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static void openWebPage(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A draw ("period") is its number in the year as on the ticket: "06", or "  5" padded, or "  "
     * when unknown. True for an even draw (the one in the middle of the month).
     */
    public static boolean periodMod(String period) {
        String p = period.trim();
        return !p.isEmpty() && Integer.parseInt(p) % 2 == 0;
    }

    /**
     * The draw number as shown: two digits ("  5" gives "05"), or " " when unknown.
     */
    public static String periodShow(String period) {
        String p = period.trim();
        if (p.isEmpty()) return " ";
        if (p.length() == 1) p = "0" + p;
        return p;
    }

    public static String readTextFile(Context context, String path) throws IOException {
        FileInputStream is = new FileInputStream(path);
        byte[] data = new byte[is.available()];
        is.read(data);
        is.close();
        return new String(data, "UTF-8");
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        saveImage(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    public static void saveJPEG(Bitmap bitmap, String path, int quality) {
        saveImage(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    private static void saveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(format, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity's window as drawn now.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
