/*
 * A ListView that lets vertical over-scroll reach a fixed distance, converted from dp to pixels at
 * construction, giving lists a bounce at their ends.
 */
package com.yj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BounceListView extends ListView {

    private Context context;

    // bounceDistanceDp是dp单位的值，通过updateBounceDistance()转换为成员变量bounceDistance的像素值
    private static final int bounceDistanceDp = 200; //<---这里设置弹跳效果的实际距离(dp)
    /**
     * Pixel form of the dp constant, e.g. 200 dp at density 2.0 gives 400 px; the int cast
     * truncates any fraction.
     */
    private int bounceDistance;

    public BounceListView(Context context) {
        super(context);
        // The context must be stored before updateBounceDistance runs, since that method reads it
        // to get the display density.
        this.context = context;
        updateBounceDistance();
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        updateBounceDistance();
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        updateBounceDistance();
    }

    private void updateBounceDistance() {
        float densityScale = context.getResources().getDisplayMetrics().density;
        bounceDistance = (int) (bounceDistanceDp * densityScale);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        // Replaces the framework's maxOverScrollY with bounceDistance while passing every other
        // argument through, so only vertical over-scroll is widened.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, bounceDistance,
                isTouchEvent);
    }

}
