/*
 * Holds one app's details together with its other versions (OtherAppModel) and its comments
 * (CommentModel). It is Serializable so it can travel in an intent, and every field it holds is
 * Serializable too.
 */
package com.lantevan.model;

import java.io.Serializable;
import java.util.List;

public class AppModel implements Serializable {

	/**
	 * Kept fixed so that objects written by one build still read back in another, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String appKey;

	private String appName;

	private String appIcon;

	private String appType;

	private String appVersion;

	private String appFileSize;

	private String appCreated;

	private String appDescription;

	private String appUpdateDescription;

	private String appScreenshots;

	private String appShortcutUrl;

	private String appPassword;

	private String appFollowed;

	private String userKey;

	private String otherAppsCount;

	/**
	 * Null unless filled from outside. The getter returns this list itself, not a copy, so a
	 * caller's changes reach the model.
	 */
	private List<OtherAppModel> otherapps;

	private String commentsCount;

	private List<CommentModel> comments;

	public String getAppKey() {
		return appKey;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getAppType() {
		return appType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppFileSize() {
		return appFileSize;
	}

	public String getAppCreated() {
		return appCreated;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getAppUpdateDescription() {
		return appUpdateDescription;
	}

	public String getAppScreenshots() {
		return appScreenshots;
	}

	public String getAppShortcutUrl() {
		return appShortcutUrl;
	}

	public String getAppPassword() {
		return appPassword;
	}

	public String getAppFollowed() {
		return appFollowed;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getOtherAppsCount() {
		return otherAppsCount;
	}

	/**
	 * The two counts are the only fields with setters; this class only ever reads the others.
	 */
	public void setOtherAppsCount(String otherAppsCount) {
		this.otherAppsCount = otherAppsCount;
	}

	public List<OtherAppModel> getOtherapps() {
		return otherapps;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public List<CommentModel> getComments() {
		return comments;
	}

}
