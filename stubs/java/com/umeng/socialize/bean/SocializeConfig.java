/*
 * Stand-in for the Umeng social SDK's service settings, which cannot be had here. Sign-in always
 * declines before any sign-in screen opens, so no SSO handler ever waits for an activity result.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
