package com.yj.util;

import com.loopj.android.http.RequestParams;

/**
 * The form fields of an API call.
 */
public class ApiParams extends RequestParams {
}
