/*
 * Stand-in for the Umeng update SDK's result listener, which cannot be had here.
 * updateStatus 0 means an update is available; UmengUpdateAgent here always reports "no update".
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
