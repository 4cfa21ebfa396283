/*
 * Blocking network helpers that read a response into one string or save a download to a file.
 * httpGet and httpPost read the body line by line, drop the line breaks and give null after any
 * failure, with 6 s connect and read limits. downloadFileWithProgress streams straight to disk
 * while posting progress messages to a Handler. downloadFile instead holds the whole body in
 * memory before replacing the target. FileUtils here is the one imported from com.yj.util, not the
 * class of that name in this package.
 */
package com.yj.util2;

import android.os.Handler;
import android.os.Message;

import com.yj.util.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class NetUtils {
	private static final String TAG = NetUtils.class.getSimpleName();
	
	public static String httpGet(String urlPath) {
		// Decodes the body as UTF-8.
		return httpGetWithCharset( urlPath, "UTF-8");
	}

	public static String httpGetWithCharset(String urlPath,String charset) {
		InputStream is = null;
		BufferedReader reader = null;
		String resultStr = null;
		long current = System.currentTimeMillis();
		LogUtils.info(TAG, current+" : http get url : " + urlPath);
		try {
			URL url  = new URL(urlPath);

			URLConnection con = url.openConnection();
			// 6,000 ms limits for connecting and for each read.
			con.setConnectTimeout(6000);
			con.setReadTimeout(6000);

			is = con.getInputStream();

			// The body is decoded with the given charset, whatever the server declares.
			reader = new BufferedReader(new InputStreamReader(is,charset));
			String line = "";

			StringBuilder fullStrBuilder = new StringBuilder();
			line = reader.readLine();
			while(line != null){
				fullStrBuilder.append(line);

				line = reader.readLine();
			}
			
			// Closing here and again in finally does no harm; the finally block also covers the
			// paths that throw before this point.
			try {
				if(reader!=null)
					reader.close();
				if(is!=null)
					is.close();
			} catch (Exception e) {
			}
			
			resultStr =  fullStrBuilder.toString();
			LogUtils.debug(TAG, current+"get Result: " + resultStr);

		} catch (Exception e) {
			// Any exception, including an HTTP error status that makes getInputStream throw,
			// leaves resultStr null.
			LogUtils.error(TAG, " get Exception: " , e);
		}finally{
			try {
				if(reader!=null)
					reader.close();
				if(is!=null)
					is.close();
			} catch (Exception e) {
			}
		}
		return resultStr;

	}

	/**Post方法获取数据*/
	public static String httpPost(String urlPath,String postStr) {
		// Sends postStr as UTF-8 plain text.
		return httpPostWithCharset(urlPath,postStr,"UTF-8");
	}
		/**Post方法获取数据*/
	public static String httpPostWithCharset(String urlPath,String postStr,String charset) {
		/** 调用Post方法请求数据 */
		BufferedReader reader = null;
		String resultStr = null;
		long current = System.currentTimeMillis();
		LogUtils.info(TAG, current+" : http post url : " + urlPath);
		// A fresh client per call, with 6,000 ms connect and socket limits.
		DefaultHttpClient postClient = new DefaultHttpClient();
		/** 设置超時 */
		postClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		postClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 6000);
		HttpPost postRequest = new HttpPost(urlPath);
		try {
			StringEntity entity = new StringEntity(postStr, charset);
			// The charset is quoted in the header, e.g. text/plain;charset="UTF-8".
			entity.setContentType("text/plain;charset=\""+charset+"\"");
			postRequest.setEntity(entity);

			// The status code is not checked, so the body of an error response is returned like
			// any other.
			HttpResponse response = postClient.execute(postRequest);
			HttpEntity resEntity = response.getEntity();
			reader = new BufferedReader(new InputStreamReader(resEntity.getContent(),charset));
			StringBuilder fullStrBuilder = new StringBuilder();
			String line = "";
			line = reader.readLine();
			while (line != null) {
				fullStrBuilder.append(line);
				line = reader.readLine();
			}

			if(reader!=null)
				try {
					reader.close();
				} catch (Exception e) {
				}

			resultStr =  fullStrBuilder.toString();
			LogUtils.debug(TAG, current+"post result: " + resultStr);

		} catch (Exception e) {
			// Any failure, such as a timeout or a bad URL, leaves resultStr null.
			LogUtils.error(TAG, " post Exception: " , e);
		}finally{
			if(reader!=null)
				try {
					reader.close();
				} catch (Exception e) {
				}
		}

		return resultStr;

	}
	
	/**
	 * 从网络url下载文件到指定的位置，并带有进度提示
	 * */
	public static boolean downloadFileWithProgress(String path,File saveFile,Handler uiHandler){
			// Returns true only after a 200 response has been fully written to saveFile; other
			// statuses and any exception give false.
			boolean downloadOk = false;
			Double downloadSpeed = 0.00;
			try {
				URL url = new URL(path);
	
				HttpURLConnection apkCon = (HttpURLConnection) url.openConnection();
				if (apkCon == null) {
					downloadOk = false;
				} else {
					apkCon.setReadTimeout(10 * 1000);
					apkCon.setRequestMethod("GET");
					apkCon.setDoInput(true);
					apkCon.connect();
					int respondCode = apkCon.getResponseCode();
					if (respondCode == HttpURLConnection.HTTP_OK) {
						
						int apkLength = apkCon.getContentLength();
						InputStream is = apkCon.getInputStream();
						// Creates a fixed cache folder on the SD card. Unless saveFile sits in
						// that folder, its parent must already exist, or the FileOutputStream
						// throws and the method returns false.
						FileUtils.ensureDirExists(FileUtils.getSdCardPath() + "/pgyer/cache/downFile/");
						//创建文件在sd卡中
						FileOutputStream fos = new FileOutputStream(saveFile);
						int downloadProgress = 0; 
						byte[] bt = new byte[1024];
						int len;
						Message msg ;
						while ((len = is.read(bt)) != -1) {
							downloadProgress += len; 
							// Percent of bytes received so far over the declared length, e.g. 512
							// of 2048 bytes gives 25.0; it is only used when the length is known.
							double downloadPercent = downloadProgress * 100.0 / apkLength;
							
							fos.write(bt, 0, len);
							
							// With no Content-Length the length is -1, so no progress messages are
							// sent, only the final 2000.
							if (-1 != apkLength) {
								// When the count reaches the length, 2000 is sent here and again
								// after the loop, so a handler sees it twice when the length is
								// known.
								if (downloadProgress == apkLength) {
									msg = Message.obtain();
									msg.what = 2000;
									uiHandler.sendMessage(msg);
								} else if(-1 != downloadPercent){
									msg = Message.obtain();
									// 2004 carries the percent as a boxed Double in obj.
									msg.what = 2004;
									msg.obj = downloadPercent;
									uiHandler.sendMessage(msg);
								}
							}
						}
						fos.flush();
						fos.close();
						is.close();
						
						// This send always happens, so uiHandler must not be null; a null handler
						// makes it throw after the file is written, and the method then returns
						// false.
						msg = Message.obtain();
						msg.what = 2000;
						uiHandler.sendMessage(msg);
						downloadOk = true;
					} else {
						downloadOk = false;	
					}
				}
			} catch (Exception e) {
				downloadOk = false;
			} 
		
		return downloadOk ;
	}
	
    /** True when the file was written; a failed download keeps the old file. */
    public static boolean downloadFile(String inSrc, File destFile) {
        InputStream ins = null;
        URL url = null;
        
        try {
            url = new URL(inSrc);
            if (null != url) {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // 10 s to connect, 30 s for each read.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(30 * 1000);

                ins = (InputStream) conn.getContent();
                
                // The full body is held in memory, so memory use grows with the file size.
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
    			byte[] buf = new byte[1024];
    			int len = 0;
    			while ((len = ins.read(buf)) != -1) { 
    				bo.write(buf, 0, len);
    			} 
                // The old file is replaced only once the whole body has arrived.
                if(destFile.exists()){
                	destFile.delete();
                }
                destFile.createNewFile();
    			FileOutputStream fo = new FileOutputStream(destFile);
    			
    			fo.write(bo.toByteArray());
    			fo.close();
    			bo.close();
    			return true;
            }else{
            	ins = null;
            }
        } catch (Exception e) {
            // Any failure returns false; the input stream is closed in finally whenever it was
            // opened.
            e.printStackTrace();
        }finally{
        	if (null != ins) {
        		try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return false;
    }


}
