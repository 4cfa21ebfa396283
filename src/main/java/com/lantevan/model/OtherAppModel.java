/*
 * Holds one other version of an app: its key, version name, build version, creation time and
 * update notes, all as strings with getters only. AppModel.getOtherapps returns a list of these.
 */
package com.lantevan.model;

import java.io.Serializable;

/**
 * Another version of an app. Serializable because AppModel, which holds a list of these, is put in
 * intents.
 */
public class OtherAppModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appKey;

	private String appVersion;

	private String appBuildVersion;

	private String appCreated;

	private String appUpdateDescription;

	public String getAppKey() {
		return appKey;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppBuildVersion() {
		return appBuildVersion;
	}

	public String getAppCreated() {
		return appCreated;
	}

	public String getAppUpdateDescription() {
		return appUpdateDescription;
	}

}
