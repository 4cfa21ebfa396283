package org.a.a;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text cache kept as files in the app's cache folder, one file per key. The list and detail
 * screens show the text stored here before the network answers.
 */
public class a {

	private final File folder;

	private a(Context context) {
		this.folder = context.getCacheDir();
	}

	public static a a(Context context) {
		return new a(context);
	}

	/** The text stored under key, or null when nothing is stored or it cannot be read. */
	public String readCache(String key) {
		File file = new File(folder, key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Stores text under key, replacing what was there. */
	public void saveCache(String key, String text) {
		try {
			OutputStream out = new FileOutputStream(new File(folder, key));
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
