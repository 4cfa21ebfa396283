/*
 * Keeps the viewer's currentIndex and index text in step with the pager. It reads the pager's
 * current item on every scroll callback instead of on page selection; the other callbacks do
 * nothing.
 */
package com.lantevan.app;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ImageLargeActivity activity;
	
	PageChangeListener(ImageLargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int arg0) {		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		activity.currentIndex = activity.pager.getCurrentItem();		
		activity.updateIndexText();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {		
	}
}
