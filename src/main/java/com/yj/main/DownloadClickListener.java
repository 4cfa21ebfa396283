/*
 * Positive-button handler for PageClient's ".apk" confirm dialog. It prepares the download
 * notification, then passes AppDownloader the link, the file name taken from the link and the
 * launcher icon.
 */
package com.yj.main;

import android.content.DialogInterface;

import com.lantevan.R;
import com.yj.util2.AppDownloader;
import com.yj.util2.UrlUtils;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final PageClient pageClient;
	private final String url;

	DownloadClickListener(PageClient pageClient, String url) {
		this.pageClient = pageClient;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppDownloader.initNotification(pageClient.activity);
		AppDownloader.installOrDownload(pageClient.activity, url, UrlUtils.getFileName(url), R.drawable.ic_launcher);

	}
}
