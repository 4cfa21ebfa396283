/*
 * Stand-in for the Umeng update SDK's update description, which cannot be had here.
 * The stand-in update check never finds an update, so this carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
