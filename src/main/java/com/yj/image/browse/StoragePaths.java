/*
 * Loads pictures for ImageViews on a shared three-thread pool. displayImage answers from a memory
 * LruCache sized in bytes; on a miss it queues a LoadTask that reads a file or fetches a URL
 * through a disk folder, decodes it sampled to the loader's width and posts the bitmap back to the
 * main thread. A WeakHashMap of pending keys lets only the newest request for a view be shown.
 * ImageBrowseHelper makes loaders that share one memory cache, and ImageRecycler frees bitmaps
 * decoded here.
 */
package com.yj.image.browse;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import com.yj.util2.FileComparator;
import com.yj.util2.FileNameEncoder;
import com.yj.util2.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The picture cache: loads a picture from a URL or a file path into an ImageView off the main
 * thread, sampled to a width, keeping it in memory and (for URLs) in a folder of files.
 */
public class StoragePaths {

	/** Loads pictures into ImageViews. */
	public static class ImageBrowseCache {
		/**
		 * This pool is static, so every loader in the app shares these three threads and at most
		 * three pictures load at once. Disk trims queue behind those loads.
		 */
		private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
		private static final int FADE_IN_TIME = 200;

		/** Pictures are sampled down until they are no more than twice this width; 0 keeps them whole. */
		public int maxWidth;

		private final Resources resources;
		/**
		 * Load results are applied through this main-thread handler, so memoryCache puts, pending
		 * changes and view updates all happen on the main thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		/** The picture each view waits for, so a late answer for a recycled view is not shown. */
		private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
		/**
		 * This stays null until addImageCache or ImageBrowseHelper.getImageCache sets it.
		 * displayImage reads it first, so one of them must run before any picture is shown.
		 */
		LruCache<String, Bitmap> memoryCache;
		DiskCache diskCache;
		/**
		 * Starts false; only addImageCache or setCacheEnabled turn the disk folder on for URL
		 * loads.
		 */
		private boolean cacheEnabled;
		private int loadingImage;
		private boolean fadeIn = true;
		/**
		 * Volatile because the main thread sets it while pool threads read it.
		 */
		private volatile boolean exitTasksEarly;

		public ImageBrowseCache(Context context, int maxWidth) {
			this.resources = context.getResources();
			this.maxWidth = maxWidth;
		}

		static LruCache<String, Bitmap> newMemoryCache(int bytes) {
			return new LruCache<String, Bitmap>(bytes) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes each entry in bytes, which makes the cache's capacity a byte count
					// rather than a number of pictures.
					return bitmap.getByteCount();
				}
			};
		}

		/** Gives this loader its own memory cache and disk folder, and turns the disk cache on. */
		public void addImageCache(FragmentManager fragmentManager, DiskCache.CacheParams params) {
			memoryCache = newMemoryCache(params.memCacheSize);
			diskCache = new DiskCache(params.folder);
			cacheEnabled = true;
		}

		/** Whether pictures from URLs are kept in (and read from) the disk folder. */
		public void setCacheEnabled(boolean enabled) {
			this.cacheEnabled = enabled;
		}

		/** The drawable shown while a picture loads and when it fails. */
		public void setLoadingImage(int resId) {
			this.loadingImage = resId;
		}

		public void setImageFadeIn(boolean fadeIn) {
			this.fadeIn = fadeIn;
		}

		/** While true, queued loads end without loading. */
		public void setExitTasksEarly(boolean exitTasksEarly) {
			this.exitTasksEarly = exitTasksEarly;
		}

		/** Trims the disk folder to its size, off the main thread. */
		public void flushCache() {
			final DiskCache disk = diskCache;
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					disk.trim();
				}
			});
		}

		/** Flushes the disk folder and lets go of the pictures held in memory. */
		public void closeCache() {
			flushCache();
			// Loaders made by ImageBrowseHelper share one memory cache, so this empties it for all
			// of them.
			memoryCache.evictAll();
		}

		public void displayImage(String url, ImageView imageView) {
			displayImage(url, imageView, loadingImage);
		}

		/** Shows the picture at url (http/https) or at a file path; defaultImage while it loads and if it fails. */
		public void displayImage(String url, ImageView imageView, int defaultImage) {
			int width = maxWidth;
			// The width is part of the key, so the same picture wanted at two widths is cached
			// twice. For example, a.png at width 720 gives the key a.png#720.
			String key = url + "#" + width;
			Bitmap cached = memoryCache.get(key);
			// A bitmap that ImageRecycler has already freed may still sit in the cache. It counts
			// as a miss, and the reload below overwrites it.
			if (cached != null && !cached.isRecycled()) {
				// With no pending entry, a load still running for this view discards its result
				// instead of covering this picture.
				pending.remove(imageView);
				imageView.setImageDrawable(new LoadedDrawable(resources, cached));
				return;
			}
			// Recorded before queueing, so the newest request for a view wins even when older
			// loads finish later.
			pending.put(imageView, key);
			if (defaultImage != 0) {
				imageView.setImageResource(defaultImage);
			} else {
				imageView.setImageDrawable(null);
			}
			EXECUTOR.execute(new LoadTask(url, key, width, imageView));
		}

		private class LoadTask implements Runnable {
			private final String url;
			private final String key;
			private final int width;
			private final ImageView imageView;

			LoadTask(String url, String key, int width, ImageView imageView) {
				this.url = url;
				this.key = key;
				this.width = width;
				this.imageView = imageView;
			}

			@Override
			public void run() {
				// Checked only when the task starts; a load that is already running still
				// completes.
				if (exitTasksEarly) {
					return;
				}
				Bitmap bitmap = null;
				try {
					byte[] data = readBytes(url);
					if (data != null) {
						bitmap = decodeSampled(data, width);
					}
				} catch (IOException e) {
					// A failed read leaves result null, so the view keeps the default image.
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							// The bitmap is cached even if the view has moved on, so a later
							// request for the same key is a memory hit.
							memoryCache.put(key, result);
						}
						// Returns early when the view asked for another picture in the meantime,
						// or was served from memory, so this result is not shown.
						if (!key.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						if (result != null) {
							show(imageView, result);
						}
					}
				});
			}
		}

		private byte[] readBytes(String url) throws IOException {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return readAll(new FileInputStream(url));
			}
			// The disk folder is keyed by the URL alone, so one file serves every width.
			byte[] data = cacheEnabled ? diskCache.get(url) : null;
			if (data == null) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						// Any response other than 200 gives no picture and writes nothing to disk.
						return null;
					}
					data = readAll(connection.getInputStream());
				} finally {
					connection.disconnect();
				}
				if (cacheEnabled) {
					diskCache.put(url, data);
				}
			}
			return data;
		}

		private static Bitmap decodeSampled(byte[] data, int width) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This first pass only fills in outWidth and outHeight, so the full picture is decoded
			// once, already sampled.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = ImageUtils.sampleSize(options.outWidth, width);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}

		private void show(ImageView imageView, Bitmap bitmap) {
			Drawable loaded = new LoadedDrawable(resources, bitmap);
			if (fadeIn) {
				// The picture is layer 1 of the transition, and ImageRecycler relies on that
				// position.
				TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT), loaded });
				imageView.setImageDrawable(transition);
				transition.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageDrawable(loaded);
			}
		}
	}

	/** A picture this cache decoded (ImageRecycler frees only these, never a resource drawable). */
	static class LoadedDrawable extends BitmapDrawable {
		LoadedDrawable(Resources resources, Bitmap bitmap) {
			super(resources, bitmap);
		}
	}

	public static class ImageBrowseHelper {
		private static final String IMAGE_FOLDER = "images";
		private static LruCache<String, Bitmap> memoryCache;

		/** A loader at the screen's width, sharing one memory cache with the others made here. */
		public static ImageBrowseCache getImageCache(Context context) {
			// Created once and kept for the life of the process, so all loaders made here share
			// it.
			if (memoryCache == null) {
				memoryCache = ImageBrowseCache.newMemoryCache(DiskCache.CacheParams.defaultMemCacheSize());
			}
			ImageBrowseCache cache = new ImageBrowseCache(context,
					context.getResources().getDisplayMetrics().widthPixels);
			cache.memoryCache = memoryCache;
			// This sets the images folder under the app's cache folder, but cacheEnabled stays
			// false until setCacheEnabled(true) is called.
			cache.diskCache = new DiskCache(context, IMAGE_FOLDER);
			return cache;
		}

		/**
		 * How long ago millis was: "刚刚", "5分钟前", "3小时前", "2天前", and the date
		 * (yyyy-MM-dd) from 30 days on.
		 */
		public static String formatTime(long millis) {
			// Integer division rounds down. 90 minutes ago gives 1小时前 and 59 seconds gives 刚刚; a
			// time in the future makes ago negative and also gives 刚刚.
			long ago = System.currentTimeMillis() - millis;
			long minute = 60 * 1000L;
			long hour = 60 * minute;
			long day = 24 * hour;
			if (ago < minute) {
				return "刚刚";
			} else if (ago < hour) {
				return ago / minute + "分钟前";
			} else if (ago < day) {
				return ago / hour + "小时前";
			} else if (ago < 30 * day) {
				return ago / day + "天前";
			}
			// From 30 days on, the result is the calendar date in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
		}
	}

	/** Pictures kept as files in a folder under the app's cache folder, one file per URL. */
	public static class DiskCache {
		private static final long MAX_SIZE = 10 * 1024 * 1024;

		private final File folder;

		public DiskCache(Context context, String folder) {
			this(new File(context.getCacheDir(), folder));
		}

		DiskCache(File folder) {
			this.folder = folder;
		}

		private File file(String key) {
			return new File(folder, FileNameEncoder.encode(key));
		}

		byte[] get(String key) throws IOException {
			File file = file(key);
			return file.exists() ? readAll(new FileInputStream(file)) : null;
		}

		void put(String key, byte[] data) throws IOException {
			folder.mkdirs();
			OutputStream out = new FileOutputStream(file(key));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}

		/** Deletes the oldest files until the folder holds no more than MAX_SIZE bytes. */
		void trim() {
			File[] files = folder.listFiles();
			if (files == null) {
				return;
			}
			// Files are kept in FileComparator order. The running total grows with each file, and
			// once it passes MAX_SIZE, that file and every later one are deleted. For example,
			// files of 6, 5 and 3 MiB give totals of 6, 11 and 14, so only the first stays.
			Arrays.sort(files, new FileComparator());
			long total = 0;
			for (File file : files) {
				total += file.length();
				if (total > MAX_SIZE) {
					file.delete();
				}
			}
		}

		public static class CacheParams {
			final File folder;
			int memCacheSize = defaultMemCacheSize();

			public CacheParams(Context context, String folder) {
				this.folder = new File(context.getCacheDir(), folder);
			}

			static int defaultMemCacheSize() {
				// One eighth of the heap the runtime may use, capped to fit an int; for example, a
				// 64 MiB heap gives 8 MiB.
				return (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
			}

			/** The memory cache takes this share of the memory the app may use. */
			public void setMemCacheSizePercent(Context context, float percent) {
				// percent is a fraction of the heap, not a number from 0 to 100: 0.25 with a 128
				// MiB heap gives 32 MiB.
				memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
			}
		}
	}

	public static class ImageRecycler {
		/** Takes the shown picture off the view and frees its bitmap, if this cache decoded it. */
		public static void recycle(ImageView imageView) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof TransitionDrawable) {
				drawable = ((TransitionDrawable) drawable).getDrawable(1);
			}
			if (drawable instanceof LoadedDrawable) {
				// The view is cleared first so it never draws a freed bitmap.
				imageView.setImageDrawable(null);
				((LoadedDrawable) drawable).getBitmap().recycle();
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// The finally block closes the stream even when a read fails.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
