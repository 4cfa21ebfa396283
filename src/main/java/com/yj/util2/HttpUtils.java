/*
 * Blocking HTTP helpers built on Apache HttpClient. Each of the four verb methods checks
 * AppUtils.isNetworkConnected, builds a new client, turns off expect-continue and runs the request
 * through StringResponseHandler. That handler returns the body for status 200 and throws
 * otherwise. With no network the methods return null without sending anything; an IOException is
 * logged and rethrown to the caller. buildUrl, buildQueryString and toNameValuePairs prepare the
 * URLs and parameter lists these calls take.
 */
package com.yj.util2;

import android.content.Context;
import android.net.Uri;

import com.yj.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();

	/**
	 * A new client is made per request, with 100,000 ms (100 s) limits for connecting and for
	 * waiting on the socket; nothing is shared between calls.
	 */
	private static HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(params, 100000);
		HttpConnectionParams.setSoTimeout(params, 100000);

		return new DefaultHttpClient(params);
	}
	
	public static String httpGet(Context ctx,String url) throws IOException{
		String resultStr = null;
		// The start time prefixes both the request and the response log lines so the two can be
		// matched.
		long current = System.currentTimeMillis();
		LogUtils.info(TAG, current+" : http get url : " + url);
		// Offline gives null, so callers must tell null apart from an empty body.
		if (AppUtils.isNetworkConnected(ctx)) {
			HttpGet get = new HttpGet(url);
			get.getParams().setBooleanParameter("http.protocol.expect-continue", false);	//设置不支持100-continue协议
			StringResponseHandler handler = new StringResponseHandler();
			try {
				HttpClient httpClient = createHttpClient();
				// Non-200 responses arrive here as an IOException whose message is the response
				// body.
				resultStr =  httpClient.execute(get, handler);
				LogUtils.info(TAG, current+" : http get return : " + resultStr);
			} catch (IOException e) {
				LogUtils.info(TAG, current+" : http get throw e");
				throw e;
			}
		}
		return resultStr;
	}
	
	public static String httpPost(Context ctx,String  url,List<NameValuePair> postParam) throws IOException {
		String resultStr = null;
		long current = System.currentTimeMillis();
		LogUtils.info(TAG, current+" : http post url : " + url);
		if (AppUtils.isNetworkConnected(ctx)) {
			HttpPost post = new HttpPost(url);
			post.getParams().setBooleanParameter("http.protocol.expect-continue", false);	//设置不支持100-continue协议
			// Parameters are sent as a UTF-8 form-encoded body.
			post.setEntity(new UrlEncodedFormEntity(postParam, "UTF-8"));
			StringResponseHandler handler = new StringResponseHandler();
			try {
				HttpClient httpClient = createHttpClient();
				resultStr =  httpClient.execute(post, handler);
				LogUtils.info(TAG, current+" : http post return : " + resultStr);
			} catch (IOException e) {
				LogUtils.info(TAG, current+" : http post throw e");
				throw e;
			}
		}
		
		return resultStr;
	}

	public static String httpPut(Context ctx,String  url,List<NameValuePair> postParam) throws IOException {
		String resultStr = null;
		long current = System.currentTimeMillis();
		LogUtils.info(TAG, current+" : http put url : " + url);
		if (AppUtils.isNetworkConnected(ctx)) {
			HttpPut put = new HttpPut(url);
			put.getParams().setBooleanParameter("http.protocol.expect-continue", false);	//设置不支持100-continue协议
			// Same UTF-8 form-encoded body as httpPost.
			put.setEntity(new UrlEncodedFormEntity(postParam, "UTF-8"));
			StringResponseHandler handler = new StringResponseHandler();
			try {
				HttpClient httpClient = createHttpClient();
				resultStr =  httpClient.execute(put, handler);
				LogUtils.info(TAG, current+" : http put return : " + resultStr);
			} catch (IOException e) {
				LogUtils.info(TAG, current+" : http put throw e");
				throw e;
			}
		}
		
		return resultStr;
	}
	
	public static String httpDelete(Context ctx,String url) throws IOException {
		String resultStr = null;
		long current = System.currentTimeMillis();
		LogUtils.info(TAG, current+" : http delete url : " + url);
		if (AppUtils.isNetworkConnected(ctx)) {
			// DELETE carries no body, so parameters must already be in the URL, e.g. from
			// buildUrl.
			HttpDelete delete = new HttpDelete(url);
			delete.getParams().setBooleanParameter("http.protocol.expect-continue", false);	//设置不支持100-continue协议
			StringResponseHandler handler = new StringResponseHandler();
			try {
				HttpClient httpClient = createHttpClient();
				resultStr =  httpClient.execute(delete, handler);
				LogUtils.info(TAG, current+" : http delete return : " + resultStr);
			} catch (IOException e) {
				LogUtils.info(TAG, current+" : http delete throw e");
				throw e;
			}
		}
		
		return resultStr;
	}
	

	/**
	 * Serves as the execute callback for all four verb methods and turns each response into a
	 * string.
	 */
	private static class StringResponseHandler implements ResponseHandler<String> {
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			return handleResponseText(response);
		}

		public String handleResponseText(HttpResponse response) throws ClientProtocolException, IOException {
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// The body is read before the status is checked so that an error body can become the
			// exception message.
			String resultStr = EntityUtils.toString(response.getEntity());

			// Only exactly 200 passes; other 2xx codes such as 201 or 204 also throw.
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException(resultStr);
			} else
				return resultStr;
		}
	}

	
	
	/**
	 * methodPath may be null, which gives just the query. A null or empty list adds no "?". E.g.
	 * "/api/a b" with q="x y" becomes "/api/a%20b?q=x%20y".
	 */
	public static String buildUrl(String methodPath, List<NameValuePair> params) {
		StringBuffer url = new StringBuffer();
		if (methodPath != null)
			url.append(methodPath);

		if (params != null && params.size() > 0) {
			url.append("?" + buildQueryString(params));
		}

		// Spaces left in the method path are escaped after the URL is built; the query is
		// encoded already.
		return url.toString().replaceAll(" ", "%20");
	}

	public static String buildQueryString(List<NameValuePair> params) {
		StringBuffer queryStringSb = new StringBuffer();
		for (NameValuePair entry : params) {
			// An ampersand goes before every pair but the first, so an empty list gives an empty
			// string.
			if (queryStringSb.length() > 0)
				queryStringSb.append("&");
			
			// Names and values are URL-encoded (UTF-8) before they are joined.
			queryStringSb.append(Uri.encode(entry.getName())+"="+ Uri.encode(entry.getValue()));
		}
		return queryStringSb.toString();
	}
	
	public static List<NameValuePair> toNameValuePairs(String... nameValues){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Reads the arguments as name, value, name, value; e.g. ("a","1","b","2") gives [a=1,
		// b=2]. A null array gives an empty list, and an odd count throws
		// ArrayIndexOutOfBoundsException at the unpaired last name.
		for(int i=0;nameValues!=null && i<nameValues.length;i+=2){
			paramList.add(new BasicNameValuePair(nameValues[i], nameValues[i+1]));
		}
		return paramList;
	}

}
