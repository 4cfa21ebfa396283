package com.yj.main;

import android.content.DialogInterface;

import com.lantevan.R;
import com.yj.util2.AppDownloader;
import com.yj.util2.UrlUtils;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final PageClient outerClient;
	private final String url;

	DownloadClickListener(PageClient outerClient, String url) {
		this.outerClient = outerClient;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppDownloader.initNotification(outerClient.activity);
		AppDownloader.installOrDownload(outerClient.activity, url, UrlUtils.getFileName(url), R.drawable.ic_launcher);

	}
}
