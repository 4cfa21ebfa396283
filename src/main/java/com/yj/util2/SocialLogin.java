/*
 * Starts OAuth sign-in for QQ or Sina Weibo on the service ShareHelper holds, with a new
 * AuthListener for each attempt.
 */
package com.yj.util2;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * QQ and Sina Weibo sign-in through the social service. When the service declines, the reason
 * is shown and the user stays on the login screen.
 */
public class SocialLogin {

	public static void loginQq(Activity activity) {
		ShareHelper.shareService.doOauthVerify(activity, SHARE_MEDIA.QQ, new AuthListener(activity, "QQ"));
	}

	public static void loginSina(Activity activity) {
		ShareHelper.shareService.doOauthVerify(activity, SHARE_MEDIA.SINA, new AuthListener(activity, "新浪微博"));
	}

	/**
	 * Holds the activity the failure toast appears on and the platform name shown at the start of
	 * its text.
	 */
	static class AuthListener implements SocializeListeners.UMAuthListener {
		private final Activity activity;
		private final String name;

		AuthListener(Activity activity, String name) {
			this.activity = activity;
			this.name = name;
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			// For QQ the toast reads QQ登录失败： followed by the exception's message.
			ToastUtils.showText(activity, name + "登录失败：" + e.getMessage());
		}
	}
}
