/*
 * Constant debug switch, fixed at false, shared across the app.
 */
package com.lantevan;

public final class FeatureFlags {
    public static final boolean DEBUG = false;
}
