/*
 * Receives UmengUpdateAgent's check result for MainActivity. Because auto popup is turned off
 * there, this listener shows the update dialog itself, and only for status 0.
 */
package com.yj.main;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class MainUpdateListener implements UmengUpdateListener {
	final MainActivity activity;
	
	MainUpdateListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
			break;
		default:
			break;
		}
	}
}
