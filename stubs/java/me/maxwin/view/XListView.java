/*
 * Stand-in for the outside XListView widget (me.maxwin.view.XListView), whose source cannot be had
 * here. A ListView with one header row of its own (pull down at the top and let go to refresh) and,
 * while pull-load is on, a footer row that asks for more when tapped or scrolled into view.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.image.browse.StoragePaths.ImageBrowseCache;

public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private TextView headerView;
	private TextView footerView;
	private boolean footerAdded;
	private int refreshHeight;
	private float lastY = -1;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean refreshing;
	private boolean loading;
	private IXListViewListener listener;
	// The image cache the rows' pictures come from; the stand-in only keeps it.
	private ImageBrowseCache imageFetcher;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("查看更多");
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		footerView.setOnClickListener(this);

		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in last, after any footer the caller added.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		loading = false;
		footerView.setText("查看更多");
		setRowHeight(footerView, enable ? refreshHeight : 0);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setImageFetcher(ImageBrowseCache cache) {
		imageFetcher = cache;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.setText("下拉刷新");
			setRowHeight(headerView, 0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerView.getLayoutParams().height;
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				height = Math.max(0, height + (int) (deltaY / 2));
				headerView.setText(height > refreshHeight ? "松开刷新" : "下拉刷新");
				setRowHeight(headerView, height);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefreshEnabled && !refreshing && headerView.getLayoutParams().height > 0) {
				if (headerView.getLayoutParams().height > refreshHeight) {
					refreshing = true;
					headerView.setText("正在刷新...");
					setRowHeight(headerView, refreshHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setRowHeight(headerView, 0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer row is last, so it is in view when the last row is.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		if (pullLoadEnabled && !loading) {
			loading = true;
			footerView.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private static void setRowHeight(View row, int height) {
		row.getLayoutParams().height = height;
		row.requestLayout();
	}
}
