package com.lantevan.app;

class ScrollToBottomRunnable implements Runnable {

    final FeedbackAddActivity activity;

    ScrollToBottomRunnable(FeedbackAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Scrolls to y equal to the content's height; ScrollView clamps it to its scroll range.
        activity.scrollView.scrollTo(0, activity.scrollView.getChildAt(0).getHeight());
    }
}
