/*
 * Process-wide setup and shared helpers. onCreate stores the application context and a main-thread
 * Handler, registers crash reporting, builds a three-thread pool, reads the version name, starts
 * the Home-key watcher and initializes push. executeTask runs work on the pool right away.
 * postDelayedTask waits on the main Handler, then hands the task to the pool through
 * ExecutorRunnable. Both helpers need onCreate to have run, because the pool and the Handler are
 * created there.
 */
package com.yj.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.pgyersdk.crash.PgyCrashManager;
import com.yj.util.GlobalConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class YJApplication extends Application {
	public static String versionName = "";
	public static Context appContext;
	public static String systemVersion = Build.VERSION.RELEASE;
	private static YJApplication instance = null;
	private static Handler mainHandler;
	public static String TAG = YJApplication.class.getSimpleName();
	public boolean debugEnabled = true;

	/**
	 * 线程池
	 */
	static ThreadPoolExecutor threadPool;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so this Handler uses the main
		// Looper.
		mainHandler = new Handler();
		appContext = getApplicationContext();
		instance = this;

		initSdks();

		registerHomeWatcher();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

	}


	/**
	 * 获取主线程的handler
	 */
	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static void executeTask(Runnable task) {
		threadPool.execute(task);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * 延迟多久后执行该任务
	 * 
	 * @param task
	 * @param delayMillis
	 */
	public static void postDelayedTask(Runnable task, long delayMillis) {
		mainHandler.postDelayed(new ExecutorRunnable(task), delayMillis);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static YJApplication getInstance() {
		return instance;
	}

	// 初始化SDK
	private void initSdks() {
		// 设置全局上下文
		GlobalConfig.appContext = this;

		PgyCrashManager.register(this,"YOUR_PGYER_APP_ID");

		// 创建线程池
		threadPool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());

		try {
		    // On NameNotFoundException, the stack trace is printed and versionName keeps its
		    // initial value.
		    versionName = getPackageManager().getPackageInfo(
		            getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


    /**
     * 注册home键监听
     */
    private void  registerHomeWatcher(){
        // The watcher is a local variable registered on the application context, and nothing calls
        // stopWatch on it, so it listens for the life of the process.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // 设置相关监听
        mHomeWatcher.setListener(new AppHomeListener(YJApplication.this));
        // 开始监听
        mHomeWatcher.startWatch();
    }

}
