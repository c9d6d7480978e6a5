/*
 * Sets up the repeating alarm of NotificationEventReceiver on any broadcast it receives, reading
 * the interval preference again.
 */
package nws.android.thailottery.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// set the alarm for the notification service
		NotificationEventReceiver.setupAlarm(context);
	}
}
