/*
 * Stand-in for the Umeng social SDK's single-sign-on handler, which cannot be had here. A handler
 * takes the activity result of a sign-in it started; the stand-in service never starts one.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
