/*
 * Detects Home-key presses by listening for the system broadcast sent when system dialogs close
 * and reading its "reason" extra. Call setListener before startWatch: setListener creates the
 * receiver, and startWatch and stopWatch do nothing while it is null. The receiver maps the reason
 * "homekey" to onHomePressed and "recentapps" to onHomeLongPressed. Other reasons, such as
 * "globalactions", are only logged.
 */
package com.yj.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeWatcher {
	static final String TAG = "HomeWatcher";
	private Context context;
	private IntentFilter intentFilter;
	private HomeReceiver receiver;
	private HomeListener listener;

	/**
	 * 广播接收者
	 *
	 */
	class HomeReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";
		final String globalActionsReason = "globalactions";
		final String recentAppsReason = "recentapps";
		final String homeKeyReason = "homekey";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				// Broadcasts with no reason extra are skipped. Logging still happens when no
				// listener is set.
				if (reason != null) {
					Log.e(TAG, "action:" + action + ",reason:" + reason);
					if (listener != null) {
						if (reason.equals(homeKeyReason))
							//短按Home键
							listener.onHomePressed();
						else if (reason.equals(recentAppsReason)) 
							//长按Home键
							listener.onHomeLongPressed();
					}
				}
			}
		}
	}

	public interface HomeListener{
		public void onHomePressed();
		public void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		this.context = context;
		intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setListener(HomeListener listener) {
		this.listener = listener;
		receiver = new HomeReceiver();
	}

	/**
	 * Registers on the context given to the constructor; stopWatch must be called on the same
	 * instance to unregister that receiver.
	 */
	public void startWatch() {
		if (receiver != null) {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	public void stopWatch() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
