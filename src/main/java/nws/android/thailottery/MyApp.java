package nws.android.thailottery;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Application: holds the data folder (extStorageDirectory + G_FilePaht, file names are appended to
 * it), the subscription flag and the key of the draw the app holds.
 */
public class MyApp extends Application {

    public static String extStorageDirectory;
    public static String G_FilePaht = "/netWORKSoft/lottery_result/";
    public static boolean G_SUBSCRIBED = false;

    private static MyApp mInstance;

    private String HUAY_Key;
    private String G_HUAY_Date;
    private String MENU_Title;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The key saved with the last draw data (HuaySetData), so it survives a restart.
        HUAY_Key = PreferenceManager.getDefaultSharedPreferences(this).getString("huaylastload", "");
        // Since Android 8 a notification is shown only in a channel: the one FireBaseMessagingService names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    "default_channel_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    /**
     * Creates the data folder.
     */
    public void initApp() {
        extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(extStorageDirectory + G_FilePaht).mkdirs();
    }

    public String getHUAY_Key() {
        return HUAY_Key;
    }

    public void setHUAY_Key(String key) {
        HUAY_Key = key;
    }

    public void setG_HUAY_Date(String date) {
        G_HUAY_Date = date;
    }

    public void setMENU_Title(String title) {
        MENU_Title = title;
    }
}
