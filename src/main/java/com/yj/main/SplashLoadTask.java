/*
 * Background task started from SplashActivity.startLoadTask. doInBackground delegates to loadData
 * on a worker thread, and onPostExecute passes its result to onLoaded on the main thread; loadData
 * returns null and onLoaded has an empty body.
 */
package com.yj.main;

import android.os.AsyncTask;

class SplashLoadTask extends AsyncTask<Void, Void, Void>{
	final SplashActivity activity;

	SplashLoadTask(SplashActivity activity) {
		this.activity = activity;
	}

		//后台执行加载操作
		protected Void loadData(Void... params) {

			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadData(params);
		}

		@Override
		protected void  onPostExecute(Void params) {
			onLoaded(params);
		}

		/**
		 * 加载完毕
		 */
		protected void onLoaded(Void params){
		}
	}
