/*
 * Launch screen. It records the screen size, starts a background load task and sets up push tags.
 * 500 ms after onStart it routes to MainActivity when LoginPrefs holds a user key, or to
 * LoginActivity otherwise. The routing runs in SplashHandler on the main thread, and the activity
 * finishes itself after handling the message so it does not stay behind the next screen.
 */
package com.yj.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantevan.R;
import com.umeng.analytics.MobclickAgent;
import com.yj.login.LoginActivity;
import com.yj.model.User;
import com.yj.util.GlobalConfig;
import com.yj.util.LoginPrefs;
import com.yj.util.TaskExecutor;
import com.yj.util2.PushTagUtils;
import com.yj.util2.StringUtils;

import java.lang.reflect.Type;

public class SplashActivity extends Activity {

	SplashHandler handler;
	private static final int MSG_GO_NEXT = 2000;

	private static final int MSG_UNUSED = 2001;

    Gson gson = new GsonBuilder().create();
	Type userType = new UserTypeToken(this).getType();
    private User user = new User();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before setContentView, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	private void startLoadTask() {
		//新建一个线程去加载数据
		TaskExecutor.executeTask(new SplashLoadTask(this), new Void[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//获取屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalConfig.screenWidth = dm.widthPixels;
		GlobalConfig.screenHeight = dm.heightPixels;

		startLoadTask();
		// The no-argument Handler constructor binds to the calling thread's Looper, here the main
		// thread, so handleMessage can start activities.
		handler = new SplashHandler();

		PushTagUtils.setupPushTags(SplashActivity.this);

		handler.sendEmptyMessageDelayed(MSG_GO_NEXT, 500);
	}

	class SplashHandler extends Handler {

		public SplashHandler() {
			super();
		}

		public SplashHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GO_NEXT:
				// A null or empty user key, as judged by StringUtils.isEmpty, sends the user to
				// the login screen.
				if (!StringUtils.isEmpty(LoginPrefs.loadUser().getUserKey())) {
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
				} else {
					startActivity(new Intent(SplashActivity.this,
							LoginActivity.class));
				}
				break;
			}
			// 避免继续运行，finish掉该activity
			finish();
			super.handleMessage(msg);
		}

	}
}
