/*
 * Stand-in for the Umeng social SDK's listeners, which cannot be had here. Sign-in always declines,
 * so an auth listener only ever hears onError.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	public interface UMAuthListener {
		void onError(SocializeException e, SHARE_MEDIA platform);
	}
}
