/*
 * Static helpers for files kept under the external storage directory plus appDir. They classify
 * names by extension, decode images at a sample size picked from file length, format byte counts,
 * read and write text, and copy a stream into a file. Paths are built by joining strings onto the
 * external storage path, so directory strings must begin with "/". readAppFile, fileExistsInDir
 * and writeTextFile pass names through FileNameEncoder.encode first, but saveStreamToFile does
 * not. The directory helpers create missing folders as a side effect, so even an existence check
 * may touch storage.
 */
package com.yj.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;

public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();
	
	/**
	 * Relative folder appended to the external storage path; its leading and trailing slashes let
	 * names and subfolders be joined on directly.
	 */
	public static String appDir = "/jianjian/";
	/**
	 * getAudioDir joins this after appDir, which gives a doubled slash that java.io.File
	 * normalizes away.
	 */
	public static String audioDir = "/audio/";

	/**
	 * 获取文件类别
	 */
	@SuppressLint("DefaultLocale")
	public static String getFileCategory(File f) {
		String type = ""; // 文件类别
		String fileName = f.getName();
		// Takes the text after the last dot and lowercases it. With no dot, lastIndexOf gives -1,
		// so the whole name is used: "Song.MP3" gives "mp3" and audio, while "README" gives
		// "readme" and falls through to the empty category.
		String end = fileName.substring(fileName.lastIndexOf(".") + 1,
		fileName.length()).toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "apk";
		} else if (end.equals("txt")) {
			type = "txt";
		} else{
			type = "";
		}
		return type;
	}
	
	
	// 获取图片的方法 适用于大图,以节省内存
    public static Bitmap decodeSampledBitmap(File imageFile) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
		// The sample size is picked from the byte length on disk, not the pixel dimensions; e.g. a
		// 100 KB file falls in the 50–300 KB band and gets 4.
		if(imageFile.length() < 1024 * 20){
			options.inSampleSize = 1;	//缩小1倍
		}else if(imageFile.length() < 1024 * 50){
			options.inSampleSize = 2;	//缩小2倍
		}else if(imageFile.length() < 1024 * 300){
			options.inSampleSize = 4;	//缩小4倍
		}else if(imageFile.length() < 1024 * 800){
			options.inSampleSize = 6;	//缩小6倍
		}else if(imageFile.length() < 1024 * 1024){
			options.inSampleSize = 8;	//缩小8倍
		}else{
			options.inSampleSize = 10; 	//缩小10倍
		}
		// Returns whatever BitmapFactory gives, which is null when the file can't be decoded.
		Bitmap bm = BitmapFactory.decodeFile(imageFile.getPath(),options);
        return bm;
    }

	/**
	 * 格式化单位
	 */
	public static String formatFileSize(File f) {
		String fileLableSize = "";
		// Directories and missing files skip every branch and return the empty string.
		if(f.isFile()){
			long size = f.length();
			
			if (size >= 1073741824) {
				// Finds the decimal point of the float quotient, pads with zeros and keeps two
				// digits after it, truncating rather than rounding; e.g. 1073741824 bytes is 1.0,
				// padded to "1.0000", cut to "1.00", giving "1.00GB".
				int fileLable = (String.valueOf((size / (1024f * 1024f* 1024f)))).indexOf(".");
				fileLableSize = (String.valueOf(size / (1024f * 1024f* 1024f)) + "000").substring(0, fileLable + 3)+ "GB";
			} else if (size >= 1048576) {
				int fileLable = (String.valueOf((size / (1024f * 1024f)))).indexOf(".");
				fileLableSize = (String.valueOf(size / (1024f * 1024f)) + "000").substring(0, fileLable + 3)+ "MB";
			} else if (size >= 1024) {
				// Same cut as above: 1536 bytes is 1.5 KB, so "1.5000" becomes "1.50" and the
				// result is "1.50KB".
				int fileLable = (String.valueOf((size / 1024f))).indexOf(".");
				fileLableSize = (String.valueOf(size / 1024f) + "000").substring(0, fileLable + 3) + "KB";
			} else if (size < 1024) {
				// Below 1024 bytes the raw count is used, e.g. 500 gives "500B".
				fileLableSize = String.valueOf(size) + "B";
			}
		}
		return fileLableSize;
	}

	public static  boolean isSafePath(String deployDir) {
		// True only when the string has no backslash; forward slashes and other characters are not
		// checked.
		return deployDir.indexOf ("\\") == -1;
	}

	public static  boolean isSafeName(String appName) {
		// Same backslash-only test as isSafePath, applied to a name.
		return appName.indexOf ("\\")==-1;
	}

	

	public static String readAppFile(String filename) {
		// The name is encoded before it is joined to the app directory, so callers pass the plain
		// name; a missing file gives null from readFileText.
		File f = new File(getAppDir() + "/"+FileNameEncoder.encode(filename));
		return readFileText(f);
	}
	/**
	 * Joins lines without their line breaks, using the platform default charset. Returns null for
	 * a null or missing file and after any read error, since readStr is set only once the whole
	 * file has been read.
	 */
	public static String readFileText(File file){
		String readStr = null;
		if(file != null){
			StringBuffer resultSB = new StringBuffer();
			try { 
				if(file.exists()){
					FileInputStream fin = new FileInputStream(file);

				   	BufferedReader reader = new BufferedReader(new InputStreamReader(fin));  
					
					String line = reader.readLine();
					
					while (line != null) { 
						resultSB.append(line);
						line = reader.readLine();
					}

					reader.close(); 
					fin.close(); 
					
					readStr = resultSB.toString();
				}	
			} catch (Exception e ) {
				LogUtils.error(TAG, "getFileContent Exception",e);
			}
		}
 
        return readStr;
	}
	
	/**
	 * Reads as UTF-8 without line breaks and closes the asset. On IOException it returns whatever
	 * was read before the error, so it never gives null.
	 */
	public static String readAssetText(Context ctx,String filename) {
		StringBuilder sb = new StringBuilder();
		try {
			// get an inputstream from assets
			InputStream in = ctx.getAssets().open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			reader.close();
			return sb.toString();
		} catch (IOException e1) {
			LogUtils.error(TAG, "openAssetFileToString Exception",e1);
		}
		return sb.toString();
	}
	
	public static boolean appFileExists(String filename) {
		// Checks inside the static appDir folder under external storage.
		return fileExistsInDir(appDir,filename);
	}

	/**
	 * The appDir parameter hides the static field of the same name. The folder is created if
	 * absent, so this check can make a directory as a side effect.
	 */
	public static boolean fileExistsInDir(String appDir, String filename) {
		filename = FileNameEncoder.encode(filename);
		File file = new File(Environment.getExternalStorageDirectory() + appDir);
		if (!file.exists())
			file.mkdirs();
		
		File existFile = new File(file+ "/" + filename);
		
		return existFile.exists();
	}
	
	/**
	 * Returns the app folder, creating it and any parents on demand.
	 */
	public static File getAppDir() {
		return getOrCreateDir(appDir);
	}

	public static File getOrCreateDir(String appDir) {
		// No separator is inserted, so the string must start with "/", e.g. "/jianjian/".
		File file = new File(Environment.getExternalStorageDirectory() + appDir);
		if (!file.exists())
			file.mkdirs();
		
		return file;
	}
	
	public static File getAudioDir() {
		// Resolves to the audio subfolder inside the app folder, creating both if needed.
		return getOrCreateDir(appDir+audioDir);
	}

	public static boolean saveTextToAppDir(Context ctx, String fileName, String content) {
		// Writes into the app folder, which is created first if missing.
		return writeTextFile(ctx,getAppDir(), fileName, content);
	}
	
	public static boolean writeTextFile(Context ctx, File dir, String fileName, String content) {
		try {
			// The stored name is the encoded form of fileName, which matches what readAppFile and
			// fileExistsInDir look up.
			File file = new File(dir.getAbsolutePath()+ "/" + FileNameEncoder.encode(fileName));
			
			// Any old file is deleted before the new content is written.
			if(file.exists())
				file.delete();
			
			file.createNewFile();
			
			// FileWriter uses the platform default charset.
			FileWriter writer = new FileWriter(file);
			writer.write(content);
			writer.close();
			
			return true;
		} catch (MalformedURLException e) {
			LogUtils.error(TAG, "saveToFile MalformedURLException",e);
		} catch (FileNotFoundException e) {
			LogUtils.error(TAG, "saveToFile FileNotFoundException",e);
		} catch (IOException e) {
			LogUtils.error(TAG, "saveToFile IOException",e);
		}
		return false;
	}
	/**
	 * getAppDir() has no trailing slash, so appPath must start and end with "/", e.g. "/apk/" +
	 * "a.apk". mkdir creates only one level. The stream is not closed here. A failed copy gives
	 * null.
	 */
	public  static  File saveStreamToFile(String appPath, String fileName, InputStream is){
    	File instFile = null;
    	/** 写入文件到sd卡中 */
    	OutputStream os = null;
    	InputStream in = is;
    	File dirFile;
    	try {
    		// Each getAppDir() call also ensures the app folder exists, so mkdir here only has to
    		// add the one subfolder.
    		dirFile = new File(getAppDir()+appPath);
    		if (!dirFile.exists())
    			dirFile.mkdir();
    		
    		instFile = new File(getAppDir()+appPath + fileName);
    		os = new FileOutputStream(instFile);
    		// Copies in 4 KB chunks until read returns -1.
    		byte[] buffer = new byte[4096];
    		int len;
    		while ((len = in.read(buffer))!= -1) {
    			os.write(buffer, 0, len);
    		}
    		os.flush();
    	} catch (Exception e) {
    		e.printStackTrace();
    		// On any failure the returned file is null, though a partly written file may stay on
    		// disk.
    		instFile = null;
    	} finally {
    		/** 写完关闭资源 */
    		try {
    			// If the output stream was never opened, os is null; the resulting exception is
    			// caught by the inner catch.
    			os.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return instFile;
    }
}
