/*
 * Keeps the app's one social-service instance and opens the platform share chooser for plain text.
 */
package com.yj.util2;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class ShareHelper {

	/**
	 * The social service; screens pass their activity results to its SSO handlers, and
	 * SocialLogin signs in through it.
	 */
	public static final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Opens the system share sheet with the title as subject and the text followed by the url as
	 * body. The icon key and drawable are not sent, as the sheet shares text only.
	 */
	public static void share(Activity activity, String title, String text, String url,
			String iconKey, int iconRes) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Text and url are joined with no separator, so any space or line break between them must
		// already end the text.
		intent.putExtra(Intent.EXTRA_TEXT, text + url);
		// createChooser makes the system ask for the target app every time instead of using a
		// default.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
