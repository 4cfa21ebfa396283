/*
 * The finger is tracked in dispatchTouchEvent and a drag starts from the long-click listener.
 * While a drag is on, onTouchEvent takes every touch and dispatchDraw paints the lifted cell's
 * snapshot over the grid. dragPosition is the shared switch: INVALID_POSITION means no drag, and
 * endDrag puts every drag field back to that state.
 */
package com.yj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose cells can be moved: a long press lifts the cell, which then follows the
 * finger; letting go over another cell calls the listener once with both positions. The listener
 * reorders the data; this view only hides the lifted cell and draws its picture while dragging.
 */
public class DragGridView extends GridView {

    public interface OnItemSwapListener {
        void onItemSwap(int from, int to);
    }

    private OnItemSwapListener onChangeListener;
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    /**
     * Snapshot of the lifted cell; it is non-null exactly while a drag is on, and only then does
     * dispatchDraw paint it.
     */
    private Bitmap dragBitmap;
    // The finger's place inside the lifted cell, so the picture does not jump to the finger.
    private int offsetX;
    private int offsetY;
    /**
     * Last finger place in this view's coordinates, read by the long press, by drawing and by the
     * drop.
     */
    private int touchX;
    private int touchY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new StartDragListener());
    }

    public void setOnChangeListener(OnItemSwapListener listener) {
        onChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Kept for every event, so the long press knows where the finger is.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // dispatchTouchEvent has already moved touchX and touchY, so a redraw moves the
            // snapshot.
            invalidate();
            break;
        case MotionEvent.ACTION_UP: {
            // from is read before endDrag, which resets dragPosition.
            int from = dragPosition;
            // to is the cell under the finger at release, or INVALID_POSITION when the finger is
            // over no cell.
            int to = pointToPosition(touchX, touchY);
            endDrag();
            if (to != INVALID_POSITION && to != from && onChangeListener != null) {
                onChangeListener.onItemSwap(from, to);
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
            endDrag();
            break;
        }
        // Every event is taken during a drag, so the grid neither scrolls nor clicks underneath
        // it.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // The snapshot is painted after the children so it lies on top. For example, a press
            // at 130,250 on a cell whose top-left is 100,200 gives an offset of 30,50. With the
            // finger at 200,300 the snapshot is then drawn at 170,250.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }

    private void endDrag() {
        dragView.setVisibility(View.VISIBLE);
        dragBitmap.recycle();
        dragBitmap = null;
        dragView = null;
        dragPosition = INVALID_POSITION;
        invalidate();
    }

    private class StartDragListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            dragPosition = position;
            dragView = view;
            dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(dragBitmap));
            offsetX = touchX - view.getLeft();
            offsetY = touchY - view.getTop();
            // The cell is hidden only after the snapshot is taken, leaving a gap where it stood
            // while its picture moves.
            view.setVisibility(View.INVISIBLE);
            // A scrolling parent must not take the drag away.
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
            // Returning true consumes the long press, so no item click follows when the finger
            // lifts.
            return true;
        }
    }
}
