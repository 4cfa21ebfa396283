/*
 * Stand-in for the Pgyer shake-to-feedback SDK (com.pgyersdk.feedback.PgyFeedbackShakeManager),
 * which cannot be had here. There is no feedback service to open, so shaking does nothing.
 */
package com.pgyersdk.feedback;

import android.content.Context;

public class PgyFeedbackShakeManager {

	public static void register(Context context, String appId) {
	}

	public static void unregister() {
	}
}
