/*
 * Keeps text in the context's cache folder. readCache looks a key up under its FileNameEncoder
 * name. saveCache hands the raw key and the text to FileUtils.writeTextFile.
 */
package org.a.a;

import android.content.Context;

import com.yj.util2.FileNameEncoder;
import com.yj.util2.FileUtils;

import java.io.File;

/**
 * Text cache kept as files in the app's cache folder, one file per key. The list and detail
 * screens show the text stored here before the network answers.
 */
public class a {

	private final Context context;

	private a(Context context) {
		this.context = context;
	}

	/**
	 * Makes a new instance on each call; instances hold only the context, so they all see the same
	 * files.
	 */
	public static a a(Context context) {
		return new a(context);
	}

	/** The text stored under key, or null when nothing is stored or it cannot be read. */
	public String readCache(String key) {
		return FileUtils.readFileText(new File(context.getCacheDir(), FileNameEncoder.encode(key)));
	}

	/** Stores text under key, replacing what was there. */
	public void saveCache(String key, String text) {
		FileUtils.writeTextFile(context, context.getCacheDir(), key, text);
	}
}
