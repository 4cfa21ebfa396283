/*
 * Registers the device with JPush under the tags "all" and "android", adds the stored userkey as
 * alias when one is saved, then resumes push delivery.
 */
package com.yj.util2;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.yj.util.LoginPrefs;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushTagUtils {

	public static void setupPushTags(Context ctx) {
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add("all");
		tagSet.add("android");
		// An empty userkey sends tags only.
		if(StringUtils.isEmpty(LoginPrefs.getSecureString("userkey")))
			JPushInterface.setTags(ctx, tagSet, null);
		else 
			JPushInterface.setAliasAndTags(ctx, LoginPrefs.getSecureString("userkey"), tagSet);
		JPushInterface.resumePush(ctx);
	}

}
