/*
 * Groups the push-message permission name under a nested holder class.
 */
package com.lantevan;

public final class Constants {

    public static final class PushPermission {
        public static final String MESSAGE_PERMISSION = "com.lantevan.permission.JPUSH_MESSAGE";
    }

}
