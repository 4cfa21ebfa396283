/*
 * Stand-in for the JPush push SDK's tag/alias callback, which cannot be had here (the SDK is not
 * available). JPushInterface calls it back on the main thread with code 0 and what was set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
