/*
 * Stand-in for the Umeng social SDK's platform list, which cannot be had here: the platforms the
 * app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ,
	SINA
}
