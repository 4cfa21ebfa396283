/*
 * Downloads an app package into a fixed folder on the SD card and starts the system installer on
 * it, with a notification that tracks the download. initNotification must run first, because it
 * alone sets the shared NotificationManager. From Android O it also creates the channel that every
 * notification here is posted to. installOrDownload checks the folder first, then downloads on a
 * worker thread. Progress and the final step reach the main thread through a Handler.
 * setupOpenOrInstallButton wires a button to that path for one app.
 */
package com.yj.util2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lantevan.R;
import com.lantevan.model.AppModel;

import java.io.File;

/**
 * Downloads packages into the SD-card download folder behind a progress notification and hands
 * them to the system package installer.
 */
public class AppDownloader {
	private static final String CHANNEL_ID = "download";
	private static final String DOWNLOAD_DIR = "/pgyer/cache/downFile/";
	private static final String INSTALL_URL = "http://www.appdist.example/apiv1/app/install?aKey=";

	private static NotificationManager notificationManager;

	public static void initNotification(Context ctx) {
		notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	/**
	 * A file already in the download folder is installed at once. Otherwise it is downloaded on
	 * a new thread while the notification shows the percent, and installed when complete; a
	 * failed download is deleted and the notification says so.
	 */
	public static void installOrDownload(final Context ctx, final String url, String fileName, int icon) {
		final File file = new File(com.yj.util.FileUtils.getSdCardPath() + DOWNLOAD_DIR + fileName);
		if (file.exists()) {
			install(ctx, file);
			return;
		}
		// The same file name gives the same id, so every update replaces one notification instead
		// of adding new ones.
		final int notifyId = fileName.hashCode();
		final Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(ctx, CHANNEL_ID) : new Notification.Builder(ctx);
		builder.setSmallIcon(icon).setContentTitle(fileName).setContentText("正在下载")
				.setProgress(100, 0, false).setOngoing(true);
		notificationManager.notify(notifyId, builder.build());

		// The handler is bound to the main looper, so notification updates and the install run on
		// the main thread and never on the download thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			private int shownPercent = 0;

			@Override
			public void handleMessage(Message msg) {
				// 2004 carries the percent; the notification is redrawn only when the whole
				// percent changes.
				if (msg.what == 2004) {
					// The percent is truncated, not rounded, so 42.7 shows as 42.
					int percent = ((Double) msg.obj).intValue();
					if (percent != shownPercent) {
						shownPercent = percent;
						builder.setProgress(100, percent, false).setContentText("正在下载 " + percent + "%");
						notificationManager.notify(notifyId, builder.build());
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				final boolean ok = NetUtils.downloadFileWithProgress(url, file, handler);
				// A later call finds any existing file and installs it without downloading, so the
				// partial file has to be removed.
				if (!ok)
					file.delete();
				// Posting through the same handler runs the final update on the main thread, after
				// the progress messages already queued there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
								.setContentText(ok ? "下载完成" : "下载失败");
						notificationManager.notify(notifyId, builder.build());
						if (ok)
							install(ctx, file);
					}
				});
			}
		}.start();
	}

	private static void install(Context ctx, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// ctx may be any Context, and starting an activity from outside an activity needs a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Labels the button 安装; a tap downloads the app's package from the server's install address
	 * (named by the app key) and installs it.
	 */
	public static void setupOpenOrInstallButton(final Activity activity, TextView button, final AppModel app) {
		button.setText("安装");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package is saved as the app key plus .apk, so a tap after a finished
				// download installs the stored file at once.
				installOrDownload(activity, INSTALL_URL + app.getAppKey(), app.getAppKey() + ".apk",
						R.drawable.ic_launcher);
			}
		});
	}
}
