/*
 * Sends HTTP requests and returns the response body as a string. It covers multipart, form and
 * JSON posts and file uploads through Apache HttpClient, plain GETs through HttpURLConnection, and
 * helpers for a sorted parameter string and MD5 hex digests. Each call creates its own client or
 * connection, so no state is shared between calls. A body is read only on status 200; any other
 * status gives an empty string. postMultipart, postForm and postJson catch every error and return
 * "", while uploadFile and uploadImage let exceptions reach the caller.
 */
package com.yj.util;

import android.util.Log;

import com.yj.util2.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpUtils {

	/**
	 * Milliseconds. postForm uses both values; httpGet uses only the connect timeout.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	public HttpUtils() {
	}

	/**
	 * Each entry of postParameters2array becomes a UTF-8 text part. When data2AttachFileName is
	 * non-empty, the file at path fileName is attached under that field name.
	 */
	public static String postMultipart(String url, List<NameValuePair> postParameters2array, 
			String data2AttachFileName, String fileName) {
		// request URL
		HttpPost httppost = new HttpPost (url);
		InputStream is = null;
		String result = "";

		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			Charset chars = Charset.forName("UTF-8");
			for (int index=0; index < postParameters2array.size(); index++) {  
				// Every text part is labelled "application/xml", whatever its value.
				reqEntity.addPart(postParameters2array.get(index).getName(), 
						new StringBody(postParameters2array.get(index).getValue(), "application/xml", chars));
			} 

			if (!StringUtils.isEmpty(data2AttachFileName)) {
				FileBody fileBody;
				fileBody = new FileBody(new File(fileName));

				reqEntity.addPart(data2AttachFileName, fileBody);
			}

			httppost.setEntity(reqEntity);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);

			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				HttpEntity entity = response.getEntity();

				is = entity.getContent();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				
				String line = null;
				while ((line = reader.readLine()) != null) {
					// "\n" is appended after every line, so line breaks survive and the result
					// ends with one: a body of "ok" comes back as "ok\n".
					sb.append(line + "\n");
				}
				result = sb.toString();
			}
		} catch (Exception e) {
			System.out.println("log_tag:Error in http connection " + e.toString());
			// Any failure while building, sending or reading gives "", the same result as a
			// non-200 status.
			result = "";
		} finally {
			// is is assigned only after a 200 response is opened, so the finally block closes that
			// stream alone.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static String postForm(String url, List<NameValuePair> postParameters2array) {
		// http post请求属相设置
		HttpPost httpPost = new HttpPost(url);
		InputStream in = null;
		String content = "";
		try {
			// With null parameters the post is sent without a body.
			if (postParameters2array != null)
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters2array, "UTF-8"));

			// Only this post method sets timeouts on its client; the others use the client's
			// defaults.
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);

			HttpClient httpClient = new DefaultHttpClient(params);
			// 请求后返回
			HttpResponse response = httpClient.execute(httpPost);
			// 获得输入流
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				HttpEntity entity = response.getEntity();

				in = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				content = sb.toString();
			}
		} catch (Exception e) {
			System.out.println("log_tag:Error in http connection " + e.toString());
			content = "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
	
	public static String postJson(String url, String postParamJson) {
		// http post请求属相设置
		HttpPost httpPost = new HttpPost(url);
		InputStream in = null;
		String content = "";
		try {
			httpPost.setEntity(new StringEntity(postParamJson, "UTF-8"));

			// Replaces the content type with application/json; the body is still encoded as UTF-8.
			httpPost.setHeader("Content-type", "application/json");
			
			HttpClient httpClient = new DefaultHttpClient();
			// 请求后返回
			HttpResponse response = httpClient.execute(httpPost);
			// 获得输入流
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				HttpEntity entity = response.getEntity();

				in = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				content = sb.toString();
			}
		} catch (Exception e) {
			System.out.println("log_tag:Error in http connection " + e.toString());
			content = "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
	
	
	/** 
     * @param actionUrl 上传的服务器的路径 
     * @param params    使用的Map接受Post提交的数据包 
     * @param file      接收/需要上传的文件 
	 * @throws Exception 
     */ 
	public static String uploadFile(String actionUrl, 
			Map<String, String> params, File file) throws Exception { 

		String result = ""; 

		HttpPost httpPost = new HttpPost(actionUrl); 

		HttpClient httpclient = new DefaultHttpClient();

		// Each map entry becomes a UTF-8 text part, added in the map's iteration order.
		MultipartEntity multipartEntity = new MultipartEntity(); 

		if(params != null && !params.isEmpty()){ 
			// 4、增加表单对应的值（FormBodyPart） 
			for(Map.Entry<String,String> entry:params.entrySet()){ 
				StringBody stringBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));  
				multipartEntity.addPart(entry.getKey(), stringBody); 
			} 
		}
		
		
		// 5、增加文件（FormBodyPart）
		if (file != null && file.exists()) {
			FileBody fileBody = new FileBody(file);
			multipartEntity.addPart("Filedata", fileBody);
		}
		
		// 6、设置请求
		httpPost.setEntity(multipartEntity);
		//7、 发送请求
		HttpResponse response = httpclient.execute(httpPost);

		// Exceptions from building or executing the request reach the caller. Once the body is
		// read, abort releases the connection, even when no body was consumed.
		int statusCode = response.getStatusLine().getStatusCode();
		//8、获取响应数据
		StringBuffer buffer = new StringBuffer();
		if (statusCode == HttpURLConnection.HTTP_OK) {
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				InputStream inputStream = resEntity.getContent();
				// No charset is given, so the platform default decodes the body. Lines are joined
				// without separators, unlike in the post methods above.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

				String inputString;
				while ((inputString = bufferedReader.readLine()) != null) {
					buffer.append(inputString);
				}
			}
		}
		//9、关闭连接
		httpPost.abort();         
		result = buffer.toString(); 
		return result; 
	} 
	
	/** 
     * @param actionUrl 上传的服务器的路径 
     * @param params    使用的Map接受Post提交的数据包 
     * @param file      接收/需要上传的文件 
	 * @throws Exception 
     */ 
	public static String uploadImage(String actionUrl, 
			Map<String, String> params, File file) throws Exception { 

		// Same flow as uploadFile, except that the file part is named "image".
		String result = ""; 

		HttpPost httpPost = new HttpPost(actionUrl); 

		HttpClient httpclient = new DefaultHttpClient();

		MultipartEntity multipartEntity = new MultipartEntity(); 

		if(params != null && !params.isEmpty()){ 
			// 4、增加表单对应的值（FormBodyPart） 
			for(Map.Entry<String,String> entry:params.entrySet()){ 
				StringBody stringBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));  
				multipartEntity.addPart(entry.getKey(), stringBody); 
			} 
		}
		
		
		// 5、增加文件（FormBodyPart）
		if (file != null && file.exists()) {
			FileBody fileBody = new FileBody(file);
			multipartEntity.addPart("image", fileBody);
		}
		
		// 6、设置请求
		httpPost.setEntity(multipartEntity);
		//7、 发送请求
		HttpResponse response = httpclient.execute(httpPost);

		int statusCode = response.getStatusLine().getStatusCode();
		//8、获取响应数据
		StringBuffer buffer = new StringBuffer();
		if (statusCode == HttpURLConnection.HTTP_OK) {
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				InputStream inputStream = resEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

				String inputString;
				while ((inputString = bufferedReader.readLine()) != null) {
					buffer.append(inputString);
				}
			}
		}
		//9、关闭连接
		httpPost.abort();         
		result = buffer.toString(); 
		return result; 
	} 
	
	/**
	 * Builds "name=value&" for every pair in ascending name order: [b=2, a=1] gives "a=1&b=2&",
	 * keeping the trailing "&". An empty list gives "".
	 */
	public static String buildSignString(List<NameValuePair> params) {
		String[] paramKeys = new String[params.size()];
		for (int i = 0; i < params.size(); i++) {
			paramKeys[i] = params.get(i).getName();
		}
		// sort string by alphabet
		Arrays.sort(paramKeys);
		String unSignString = "";
		for (int j = 0; j < paramKeys.length; j++) {
			unSignString += paramKeys[j];
			// For each sorted name, the first pair with that name supplies the value. Two pairs
			// named "a" with values 1 and 2 therefore give "a=1&a=1&".
			for (NameValuePair param : params) {
				if (param.getName().equals(paramKeys[j])) {
					unSignString = unSignString + "=";
					unSignString = unSignString + param.getValue();
					unSignString = unSignString + "&";
					break;
				}
			}
		}
		return unSignString;
	}

	public static String signParams(List<NameValuePair> params) {
		// URL encode
		try {
			URLEncoder.encode(HttpUtils.buildSignString(params), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return md5("" + "YOUR_SIGN_SECRET");
	}
	
	/**
	 * Uppercase hex characters indexed by a nibble value from 0 to 15.
	 */
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3',
		'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * Writes two uppercase hex characters per byte, high nibble first, so the output is twice the
	 * input length; an empty array gives "".
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking before the unsigned shift keeps a negative byte in range: -1 is 0xFF, which
			// gives high nibble 15 and the text "FF".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static String md5(String aString) {
		String re_md5 = "";
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");

			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on it. The result is 32 uppercase hex characters, or "" when MD5 is
			// unavailable.
			md.update(aString.getBytes());
			byte b[] = md.digest();

			re_md5 = toHexString(b);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}
	
	final static HostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier(); // 系统默认验证
	
	/**
	 * Sets a connect timeout but no read timeout, and joins body lines without separators. A
	 * non-200 status or an error returns whatever was collected so far, which is normally "".
	 */
	public static String httpGet(String url){
		StringBuffer result = new StringBuffer();
		HttpURLConnection connection=null;
		int responseCode;
		try {
			URL serverUrl = new URL(url);
			// The protocol check only picks the connection type; both paths are configured the
			// same way below.
			if (serverUrl.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) serverUrl.openConnection();
				
				connection = https;
				
			} else {
				connection= (HttpURLConnection) serverUrl.openConnection();
			}
			connection.setDoInput(true);//允许输入流，即允许下载
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setRequestMethod("GET");			
			connection.setRequestProperty("accept", "*/*");
			// getResponseCode sends the request and reads the status line.
			responseCode=connection.getResponseCode();
			connection.connect();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				//get result
				InputStream in = connection.getInputStream();
				BufferedReader br= new BufferedReader(new InputStreamReader(in,"UTF-8"));
			
				String line;
				while((line = br.readLine()) != null){
					result.append(line);
					
				}
				in.close();
				connection.disconnect();	
			}	
		} catch (Exception e) {
			Log.i("ssl request", e.getMessage());
		}
		return result.toString();
	}

}
