/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which cannot be had here.
 * There is no push server: the stand-in keeps what the app sets (tags, alias, state) in static
 * fields so a test can see it, and works the notification calls through the NotificationManager.
 * Pushes reach the app as broadcasts with the ACTION_* actions and EXTRA_* keys below.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

	public static boolean debugMode;
	public static boolean initialized;
	public static boolean pushResumed;
	public static String alias;
	public static Set<String> tags = new LinkedHashSet<String>();
	/** Message ids whose notifications were reported as opened, in order. */
	public static final List<String> openedMessageIds = new ArrayList<String>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	// The push service counts activity use for its statistics; there are none here.
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setTags(Context context, Set<String> tagSet, TagAliasCallback callback) {
		tags = new LinkedHashSet<String>(tagSet);
		reportSet(callback);
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> tagSet) {
		alias = newAlias;
		tags = new LinkedHashSet<String>(tagSet);
	}

	public static void resumePush(Context context) {
		pushResumed = true;
	}

	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		openedMessageIds.add(msgId);
	}

	private static void reportSet(final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		final String setAlias = alias;
		final Set<String> setTags = tags;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, setAlias, setTags);
			}
		});
	}
}
