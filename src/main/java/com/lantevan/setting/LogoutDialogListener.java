/*
 * Positive-button handler of SettingActivity's logout confirmation. It clears the saved user
 * through LoginPrefs, relabels the activity's logout button as login and opens LoginActivity. It
 * reaches logoutButton directly, so that field must stay package-visible.
 */
package com.lantevan.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.yj.util.LoginPrefs;
import com.yj.login.LoginActivity;

	// 点击登出的回调函数
class LogoutDialogListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;
	LogoutDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		LoginPrefs.clearUser();
		activity.logoutButton.setText("登录");
		activity.startActivity(new Intent(activity, LoginActivity.class));
	};
}
