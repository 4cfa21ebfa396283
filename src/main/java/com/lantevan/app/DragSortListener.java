/*
 * When the drag grid reports a move, this reorders the screenshot URL and key lists in lockstep,
 * marks the activity as changed and refreshes the adapter.
 */
package com.lantevan.app;

import com.yj.widget.DragGridView;

import java.util.Collections;

class DragSortListener implements DragGridView.OnItemSwapListener {
    final AppScreenShotEditActivity activity;

    DragSortListener(AppScreenShotEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSwap(int startPos, int endPos) {
        activity.changed = true;
        String startData = activity.largeUrls.get(startPos);
        String startKey = activity.screenshotKeys.get(startPos);
        // Adjacent swaps carry the dragged item to endPos and slide the items between one step.
        // Moving 0 to 2 in A,B,C,D gives B,A,C,D and then B,C,A,D. Equal positions skip both
        // loops.
        if (startPos < endPos) {
            for (int i = startPos; i < endPos; i++) {
                Collections.swap(activity.largeUrls, i, i + 1);
                Collections.swap(activity.screenshotKeys, i, i + 1);
            }
        } else if (startPos > endPos) {
            for (int i = startPos; i > endPos; i--) {
                Collections.swap(activity.largeUrls, i, i - 1);
                Collections.swap(activity.screenshotKeys, i, i - 1);
            }
        }
        activity.largeUrls.set(endPos, startData);
        activity.screenshotKeys.set(endPos, startKey);
        activity.adapter.notifyDataSetChanged();

    }
}
