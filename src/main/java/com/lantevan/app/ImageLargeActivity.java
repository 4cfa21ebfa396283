/*
 * Full-screen pager over the image paths held in ImageList, opened at the path given in the
 * "filePath" extra. onCreate finds that path's index and builds an ImageBrowseCache sized from the
 * screen. It then sets up an ImagePagerAdapter that creates one ImageDetailFragment per path, and
 * moves the pager to the found index. currentIndex follows the prev and next buttons, and
 * updateIndexText shows it as a one-based position in both the title and the index label. The
 * loader's tasks are paused and its cache is flushed in onPause, resumed in onResume and closed in
 * onDestroy.
 */
package com.lantevan.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevan.R;
import com.yj.image.browse.StoragePaths.DiskCache;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.model.ImageList;
import com.yj.image.browse.widget.HackyViewPager;
import com.yj.util2.DialogUtils;

public class ImageLargeActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageBrowseCache imageLoader;
	HackyViewPager pager;
	ImagePagerAdapter pagerAdapter;
	/**
	 * Zero-based position of the shown image; it stays 0 when filePath is not in the list.
	 */
	Integer currentIndex = 0;


	String filePath ;
	

	public void onBackPressed() {
	 
		finish();
		 
		this.overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_from_right);
	}

	private static final String CACHE_DIR = "/appbox/cache/";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 
	    	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_large_browse);// load layout

		initViews();
		
		DisplayMetrics dm = new DisplayMetrics();// create object
	    getWindowManager().getDefaultDisplay().getMetrics(dm);// get screen parameter
	    int screenHeight = dm.heightPixels;// screen height
	    int screenWidth = dm.widthPixels;// screen width
	    Intent intent = getIntent();
	    int size=0;
	    // The decode size is half the longer screen side; for example, a 1080x1920 screen gives
	    // 960.
	    if(screenHeight>screenWidth){
	    	size=screenHeight;
	    }else{
	    	size=screenWidth;
	    }
	    size = size/2;
 
		filePath =intent.getStringExtra("filePath");
		
		// Linear search for the first exact match. filePath must be present in the intent, because
		// equals is called on it.
		for(int i=0;i<ImageList.getImagePaths().size();i++){
			if(filePath.equals(ImageList.getImagePaths().get(i))){
				currentIndex=i;
				break;
			}
		}
	

		// ===========保存到内存缓存===================
		DiskCache.CacheParams cacheParams = new DiskCache.CacheParams(this, CACHE_DIR);
		cacheParams.setMemCacheSizePercent(this, 0.25f);

		
		imageLoader =  new ImageBrowseCache(this, size);
		imageLoader.addImageCache(getSupportFragmentManager(), cacheParams);
		imageLoader.setImageFadeIn(false);

		imageLoader.setLoadingImage(ImageList.loadingImage);
		// The page count is fixed when the adapter is built, so later changes to ImageList's size
		// do not change getCount.
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), ImageList.getImagePaths().size());
		pager = (HackyViewPager) findViewById(R.id.pager);
		 
		pager.setAdapter(pagerAdapter);
	 
		int pageMargin = (int) getResources().getDimension(
				R.dimen.image_detail_pager_margin);

		pager.setPageMargin(pageMargin);

		// Called after setAdapter so the pager has pages to move to.
		pager.setCurrentItem(currentIndex);

		// 更新下标
		updateIndexText();
		
		// Attached after the initial setCurrentItem, so that first jump is not reported to this
		// listener.
		pager.setOnPageChangeListener(new PageChangeListener(this));
 
	}

	private TextView btnPre;
	private TextView btnDelete;
	private TextView title;

	private void initViews() {

		btnPre = (TextView) this.findViewById(R.id.btn_pre);
		btnDelete = (TextView) this.findViewById(R.id.btn_next);
		// Hidden, so the delete branch in onClick runs only if the button is made visible.
		btnDelete.setVisibility(View.GONE);
		btnDelete.setText("删除");
		// Set the screen title
		title = (TextView)this.findViewById(R.id.title);
	
		title.setGravity(Gravity.CENTER_VERTICAL);

		// Set the button to return to the previous screen of the event
		btnPre.setClickable(true);
		btnPre.setOnClickListener(this);

		btnDelete.setClickable(true);
		btnDelete.setOnClickListener(this);
		
		prevButton = (ImageView)findViewById(R.id.photoview_prev);
		nextButton = (ImageView)findViewById(R.id.photoview_next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		indexText = (TextView)findViewById(R.id.photoview_index);
	}

	

	
	private ImageView prevButton;
	private ImageView nextButton;
	private TextView indexText;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only an intent carrying "Index" moves the pager; otherwise the new intent is stored and
		// the page stays where it is.
		if (getIntent().hasExtra("Index")) { //传递过来的position
			currentIndex = getIntent().getIntExtra("Index", 0);
			pager.setCurrentItem(currentIndex);
		}
	}

	class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

		private final int imageCount;

		public ImagePagerAdapter(FragmentManager supportFragmentManager, int imageCount) {
			super(supportFragmentManager);
			this.imageCount = imageCount;
		}

		@Override
		public int getCount() {
			return this.imageCount;
		}

		@Override
		public Fragment getItem(int position) { 
			// Each page takes the path at its position when the fragment is created.
			return ImageDetailFragment.newInstance(ImageList.getImagePaths().get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ImageDetailFragment) object).releaseImage();
			super.destroyItem(container, position, object);
		}
	}

	public ImageBrowseCache getImageLoader() {
		return imageLoader;
	}

	final void updateIndexText() {

		// Example: index 2 with 5 images reads "3 / 5".
		indexText.setText(new StringBuilder().append(currentIndex + 1)
				.append(" / ").append(ImageList.getImagePaths().size()).toString());
		title.setText(new StringBuilder().append(currentIndex + 1)
				.append(" / ").append(ImageList.getImagePaths().size()).toString())	;
		
		indexText.setText(new StringBuilder().append(currentIndex + 1)
				.append(" / ").append(ImageList.getImagePaths().size()).toString());
		title.setText(new StringBuilder().append(currentIndex + 1)
				.append(" / ").append(ImageList.getImagePaths().size()).toString())	;

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			finish();
			this.overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_from_right);
			break;
		
		case R.id.btn_next:
			DeleteDialogListener deleteListener = new DeleteDialogListener(this);
	 
			DialogUtils.showConfirmDialog(this,
					getString(R.string.delete_photo),
					deleteListener);
			
			break;
		case R.id.photoview_prev:
			// Clamped at the first image: at index 0 the index stays 0.
			if (currentIndex-1 < 0) {
				currentIndex = 0;
			} else {
				currentIndex -= 1;
			}
			updateIndexText();
			pager.setCurrentItem(currentIndex);
			Log.i("currentPosition", currentIndex + "");
			break;
		case R.id.photoview_next:
			// Clamped at the last image: with 5 images, index 4 stays 4.
			if (currentIndex+1 > ImageList.getImagePaths().size()-1) {
				currentIndex = ImageList.getImagePaths().size()-1;
			} else {
				currentIndex += 1;
			}
			updateIndexText();
			pager.setCurrentItem(currentIndex);
			Log.i("currentPosition", currentIndex + "");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the early-exit setting applied in onPause.
		imageLoader.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Loader tasks are told to exit early and the cache is flushed while the screen is hidden.
		imageLoader.setExitTasksEarly(true);
		imageLoader.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}
	



}
