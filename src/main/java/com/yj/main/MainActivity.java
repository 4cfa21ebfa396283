/*
 * Tab host shown after login. It starts an update check through UmengUpdateAgent, records the
 * screen size in GlobalConfig and builds three tabs: app list, my apps and settings. Each tab runs
 * its own activity under a custom indicator view. It adds itself to AppState's activity stack in
 * onCreate and removes itself in onDestroy. The tab activities see this activity as their parent,
 * and BaseActivity uses that to choose double-press exit and to route transitions.
 */
package com.yj.main;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lantevan.R;
import com.lantevan.app.AppListActivity;
import com.lantevan.myapp.MyAppListActivity;
import com.lantevan.setting.SettingActivity;
import com.pgyersdk.update.PgyUpdateManager;
import com.umeng.update.UmengUpdateAgent;
import com.yj.util.AppState;
import com.yj.util.GlobalConfig;
import com.yj.util2.LogUtils;
import com.yj.widget.BadgeView;

public class MainActivity extends TabActivity {
	private static final int REQUEST_CODE_APP = 0x46d;
	private static final int REQUEST_CODE_SETTING = 0x483;

	public TabHost tabHost;

	public SharedPreferences preferences;
	TabWidget tabWidget;

	public static Handler handler = null;
	private int tabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.getInstance().activityStack.add(this);

		// 自动更新检查
		UmengUpdateAgent.update(this);
		// 设置是否自动弹需更新窗口
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// 设置是否Wi-Fi条件下更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 设置更新结果监听器
		UmengUpdateAgent.setUpdateListener(new MainUpdateListener(this));

		// Writes the same pixel size that SplashActivity.onStart also records, taken from this
		// activity's default display.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalConfig.screenWidth = dm.widthPixels;
		GlobalConfig.screenHeight = dm.heightPixels;

		// requestWindowFeature is called before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintab);

		// 初始化tab
		initTabs();
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		AppState.tabBarHeight = tabWidget.getHeight();
		tabHost.setCurrentTab(0);

		PgyUpdateManager.register(MainActivity.this,"YOUR_PGYER_APP_ID");

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initTabs() {
		// The call order fixes the tab indices: 0 is the app list, 1 is my apps and 2 is settings.
		// onActivityResult relies on index 1.
		addTab(getResources().getString(R.string.tab_app),
				R.drawable.pgy_tab_applist, AppListActivity.class);
		addTab(getResources().getString(R.string.tab_my_app),
				R.drawable.pgy_tab_myapp, MyAppListActivity.class);
		addTab(getResources().getString(R.string.tab_setting),
				R.drawable.pgy_tab_setting, SettingActivity.class);
	}

	BadgeView badgeView;

	private void addTab(String textEntity, int drawableId, Class<?> c) {
		// getTabHost is fetched on every call, so the field always ends up holding this
		// TabActivity's host.
		tabHost = getTabHost();

		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + textEntity);

		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(textEntity);
		TextView badge = (TextView) tabIndicator.findViewById(R.id.badge);
		// The badge starts hidden on every tab.
		badge.setVisibility(View.GONE);
		title.setTextSize(12);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		spec.setIndicator(tabIndicator);
		// setContent with an Intent makes TabHost run that activity embedded as a child of this
		// one.
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug("mainactivity", "mainactivity resume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug("mainactivity", "mainactivity onPause");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppState.getInstance().activityStack.remove(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_CODE_APP is handled: a RESULT_OK switches to tab index 1, the my-apps list.
		switch(requestCode) {
			case REQUEST_CODE_APP:
				if (resultCode == RESULT_OK) {
					tabHost.setCurrentTab(1);
				}
				break;
		}
	}

}
