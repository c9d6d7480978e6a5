package nws.android.thailottery.utils;

/**
 * Notification settings read by the push service: messages at all, the news topic ("news2day")
 * and the all-devices topic ("global").
 */
public class Config {
    public static boolean pref_Notify_Message = true;
    public static boolean pref_Notify_News2Day = true;
    public static boolean pref_Notify_Alldevices = true;
}
