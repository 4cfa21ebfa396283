/*
 * Builds a signed API address by appending ?sign= with the result of HttpUtils.signParams over an
 * empty parameter list.
 */
package com.yj.util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ApiUrls {

	/**
	 * Adds the sign query parameter to an API address that has no query of its own.
	 */
	public static String appendSignedParams(String url) {
		return url + "?sign=" + HttpUtils.signParams(new ArrayList<NameValuePair>());
	}
}
