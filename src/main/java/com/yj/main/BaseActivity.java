/*
 * Common base for the app's fragment activities. onCreate sets a title-less portrait window and
 * enables the shared image caches. onStart and onDestroy add the activity to AppState's activity
 * stack and remove it. onResume and onPause open and close the push, analytics and shake-feedback
 * sessions. The helpers here start activities with a slide-in from the right, and finishAnimated
 * plays the reverse slide. Back handling depends on whether the activity is hosted inside a parent
 * such as MainActivity's tabs.
 */
package com.yj.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantevan.R;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.umeng.analytics.MobclickAgent;
import com.yj.image.browse.StoragePaths.DiskCache;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageBrowseHelper;
import com.yj.util.AppState;
import com.yj.util.AppUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.LogUtils;

import java.lang.reflect.Type;

public class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	public org.a.a.a loader;
	protected ProgressDialog progressDialog;
	public int count = 0;
	/**
	 * Static, so each newly created activity replaces the cache that every other BaseActivity
	 * sees; both static cache fields come from the same ImageBrowseHelper call.
	 */
	public static ImageBrowseCache imageCache;
	protected static ImageBrowseCache secondaryImageCache;
	private static final String TAG = "BaseActivity";
    public SharedPreferences notificationPrefs;

	private static Object diskCache;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always exceed the 3000 ms gap.
	 */
	private long lastBackPressTime = 0;

    protected boolean resumed = false;
	Gson gson = new GsonBuilder().create();
	Type countType = new CountTypeToken(this).getType();
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses call
        // setContentView only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loader = org.a.a.a.a(this);
        imageCache = ImageBrowseHelper.getImageCache(this);
        if (imageCache != null) {
			imageCache.setCacheEnabled(true);
		}
        secondaryImageCache = ImageBrowseHelper.getImageCache(this);
        if (secondaryImageCache != null) {
			secondaryImageCache.setCacheEnabled(true);
		}
        notificationPrefs = getSharedPreferences("notification", MODE_PRIVATE);

    }

	@Override
	protected void onStart() {
		super.onStart();
		AppState.getInstance().activityStack.add(this);
		LogUtils.debug("start Runtime.getRuntime().totalMemory()", Runtime.getRuntime().totalMemory()+"");
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);  
		MobclickAgent.onPageEnd(BaseActivity.class.getName());
		MobclickAgent.onPause(this);
		LogUtils.debug(TAG, BaseActivity.class.getSimpleName() + " onPause");
		PgyFeedbackShakeManager.unregister();
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Cleared on every resume and set again in onStop.
		AppState.isStopped = false;
		MobclickAgent.onPageStart(BaseActivity.class.getName());
		MobclickAgent.onResume(this);
		// AppHomeListener sets this flag to false on a Home press; while it is false, each resume
		// reloads the stored user from LoginPrefs.
		if (AppState.isPaused == false) {
			LoginPrefs.loadUser();
		}
		LogUtils.debug(TAG, BaseActivity.class.getSimpleName() + " onResume");
		PgyFeedbackShakeManager.register(BaseActivity.this,"YOUR_PGYER_APP_ID");
	}

    public Boolean isNetworkAvailable() {
    	return AppUtils.isNetworkConnected(this);
    }

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	};

	/**
	 * overridePendingTransition must come right after finish() to replace the closing animation.
	 * The keyboard is hidden first so it does not stay over the screen underneath.
	 */
	public void finishAnimated() {
		finish();
		AppUtils.hideKeyboard(this);
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_from_right);
	}

	/**
	 * 带动画的activity呈现
	 * 
	 * @param intent
	 */
	public void startActivityWithAnimation(Intent intent) {
		AppUtils.hideKeyboard(this);
		startActivity(intent);
		// Inside a parent activity such as the TabActivity, the parent window owns the transition,
		// so the override goes to the parent; otherwise it applies to this activity.
		if (this.getParent() != null) {
			getParent().overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_from_left);
		} else {
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_from_left);
		}
	}

	/**
	 * 带动画的activity呈现
	 * 
	 * @param intent
	 */
	protected void startActivityForResultWithAnimation(Intent intent,
			int requestCode) {
		AppUtils.hideKeyboard(this);
		startActivityForResult(intent, requestCode);
		if (this.getParent() != null) {
			getParent().overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_from_left);
		} else {
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_from_left);
		}
	}

	@Override
	public void onBackPressed() {
		// A tab child needs two presses within 3000 ms. For example, presses at 10000 and 12000 ms
		// give a gap of 2000, which is not over 3000, so the second press finishes all activities.
		// A press at 14000 after one at 10000 only shows the toast again. An activity without a
		// parent simply slides out.
		if (this.getParent() != null) {
			if (System.currentTimeMillis() - lastBackPressTime > 3000) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				AppUtils.finishAllActivities();
			}
		} else {
			finishAnimated();
		}
	}

	/**
	 * Builds a new DiskCache over this path on every call and also stores it in the static field,
	 * so the last caller's cache is the one kept.
	 */
	public Object getCache() {
		diskCache = new DiskCache(this, "/pgyer/cache/");
		return diskCache;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppState.getInstance().activityStack.remove(this);
		LogUtils.debug("before Runtime.getRuntime().totalMemory()", Runtime.getRuntime().totalMemory()+"");
		LogUtils.debug("after Runtime.getRuntime().totalMemory()", Runtime.getRuntime().totalMemory()+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_pre is the header back button; WebviewActivity overrides onClick with the same
		// handling.
		case R.id.btn_pre:
			finishAnimated();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();

        AppState.isStopped = true;
	}
}
