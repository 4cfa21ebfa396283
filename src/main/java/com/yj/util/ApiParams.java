/*
 * Builds loopj's request body as usual. Only when the body is multipart does it wrap it, so it
 * reports an unknown length and chunked transfer while the wrapper still writes the original body.
 */
package com.yj.util;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;

/**
 * The form fields of an API call.
 */
public class ApiParams extends RequestParams {

	/**
	 * loopj's multipart body announces a length two bytes short for each file, which cuts off its
	 * end: with files the body goes chunked, its length unannounced.
	 */
	@Override
	public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
		HttpEntity entity = super.getEntity(progressHandler);
		if (!entity.getContentType().getValue().startsWith("multipart/")) {
			return entity;
		}
		return new HttpEntityWrapper(entity) {
			@Override
			public long getContentLength() {
				// -1 is HttpEntity's value for a length not known in advance.
				return -1;
			}

			@Override
			public boolean isChunked() {
				return true;
			}
		};
	}
}
