/*
 * Negative-button handler for the logout confirmation dialog built in SettingActivity. It only
 * cancels the dialog and never touches the stored activity.
 */
package com.lantevan.setting;

import android.content.DialogInterface;

// 取消的回调函数
class CancelDialogListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;
	CancelDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
