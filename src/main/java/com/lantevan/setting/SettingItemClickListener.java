/*
 * Handles taps on SettingActivity's list. Positions count the header as 0, so each case is one
 * more than the label's index. Position 2 shares the app through ShareHelper; 5, 7 and 9 open
 * WebActivity with a URL and a title in the "jumpUrl" and "title" extras; 6 opens a mail chooser.
 * Every other position does nothing, including the header, the footer and the rows for current
 * user, version and the QQ groups.
 */
package com.lantevan.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.lantevan.R;
import com.yj.util2.ShareHelper;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
	private final SettingActivity activity;

	SettingItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 2:// 分享给好友
			ShareHelper.share(activity, "开发者的神器：飞鸟", "我发现了一款开发者利器，名字叫飞鸟，快快下载吧：", "http://www.appdist.example", "", R.drawable.ic_launcher);
			break;
		case 5:// 网站
		{
			Intent intent = new Intent();
			intent.setClass(activity, WebActivity.class);
			intent.putExtra("jumpUrl", "http://www.appdist.example/");
			intent.putExtra("title", "网站");
			activity.startActivityWithAnimation(intent);
			break;
		}
		case 6:// 邮箱
		{
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:service@appdist.example"));
			activity.startActivityWithAnimation(Intent.createChooser(data, "请选择邮件类应用"));
			break;
		}
		case 7:// 微博
		{
			Intent intent = new Intent();
			intent.setClass(activity, WebActivity.class);
			intent.putExtra("jumpUrl", "http://weibo.com/appdist");
			intent.putExtra("title", "微博");
			activity.startActivityWithAnimation(intent);
			break;
		}
		case 9: { // 常见问题
			Intent intent = new Intent();
			intent.setClass(activity, WebActivity.class);
			intent.putExtra("jumpUrl", "http://www.appdist.example/doc/view/faq_dev");
			intent.putExtra("title", "常见问题");
			activity.startActivityWithAnimation(intent);
			break;
		}
		default:
			break;
		}
	}
}
