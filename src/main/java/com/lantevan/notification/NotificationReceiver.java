/*
 * Handles broadcasts from the JPush SDK. Every incoming intent first clears the previously
 * remembered notification and stores the new notification id in the shared AppState. It then
 * dispatches on the intent action. Registration, custom-message, notification-received and
 * rich-push actions are only logged. An opened notification is reported back to JPush, and the
 * same intent is redirected to an activity chosen from its JSON extra. bundleToString builds the
 * extras dump used in the log line.
 */
package com.lantevan.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lantevan.app.AppSinglePageActivity;
import com.yj.util.AppState;
import com.yj.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver
{

	public static final int NOTIFICATION_REQUEST_CODE = 0x00000069;
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Clearing the last notification first leaves only the newest notification on screen. Zero
		// means there is nothing to clear.
		if(AppState.lastNotificationId != 0) {
			JPushInterface.clearNotificationById(context, AppState.lastNotificationId);
		}
		// This runs for every action, not only for notifications. When the extras hold no
		// notification id, getInt returns 0, which the check above then treats as nothing to
		// clear.
		AppState.lastNotificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			//打开自定义的Activity
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));

			String sJson=bundle.getString(JPushInterface.EXTRA_EXTRA);
			// An empty JSON object means there is no target page, so the main screen opens. Any
			// other text is parsed for an "akey" field: for example, {"akey":"abc"} starts
			// AppSinglePageActivity with the extra "aKey" set to "abc".
			if("{}".equals(sJson)) {
				// The received intent is reused, so its JPush extras travel along to the started
				// activity. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not
				// an activity.
				intent.setClass(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{
				try {
					// When the JSON is malformed or has no "akey" field, JSONException is caught
					// and no activity is started.
					JSONObject item = new JSONObject(sJson);
					String aKey = item.getString("akey");
					Log.d("aKey", aKey);
					
					intent.setClass(context, AppSinglePageActivity.class);
					intent.putExtra("aKey", aKey);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// The notification id is read with getInt because it is stored as an int. Every other key
		// is read with getString, which yields null for values that are not strings. The
		// EXTRA_EXTRA value is appended once more at the end, without a leading newline.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)){
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		sb.append("bundle.getString(JPushInterface.EXTRA_EXTRA)   "+  bundle.getString(JPushInterface.EXTRA_EXTRA) );
		return sb.toString();
	}

}
