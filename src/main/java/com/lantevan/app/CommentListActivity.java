/*
 * Shows a paged list of comments for the app whose key arrives in the "aKey" intent extra, inside
 * a pull-to-refresh XListView. On start, any cached copy of the current page is parsed with Gson
 * and shown first. The same page is then posted to the comment-list endpoint with login and paging
 * params, and the answer goes to a CommentListHandler built around this activity. The page counter
 * is shared state: onRefresh resets it to 1 and onLoadMore raises it before each request.
 * appendComments reads it to choose between replacing the list and extending it.
 */
package com.lantevan.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.lantevan.model.CommentModel;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.AppState;
import com.yj.util.FileUtils;
import com.yj.util.LoginPrefs;
import com.yj.util2.AppDownloader;
import com.yj.util2.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class CommentListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private static final int PAGE_SIZE = 20;

	private TextView title;
	private TextView btnPre;
	private TextView btnNext;

	/**
	 * The adapter holds this list by reference, so it is changed in place and the adapter is
	 * notified rather than the list being replaced.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();
	private String appKey;
	private CommentListAdapter adapter;
	XListView listView;

 
	String apiUrl = "";
	/**
	 * One-based page of the current request; it is also part of the cache key in
	 * loadCachedComments.
	 */
	int page = 1;
	// loopj keeps a response handler only weakly: held here until its answer is handled.
	private CommentListHandler listHandler;
	Gson gson = new GsonBuilder().create();
	Type commentListType = new CommentListTypeToken(this).getType();

	View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		initViews();

	}

	private void initViews() {

		// Set the button to return to the previous screen of the event
		btnPre = (TextView) this.findViewById(R.id.btn_pre);
		btnPre.setVisibility(View.VISIBLE);
		btnPre.setClickable(true);
		btnPre.setOnClickListener(this);

		// Set the screen title
		title = (TextView) this.findViewById(R.id.title);
		title.setText(getString(R.string.tab_app));

		btnNext = (TextView) this.findViewById(R.id.btn_next);
		btnNext.setVisibility(View.GONE);

		appKey = getIntent().getStringExtra("aKey");

		listView = (XListView) this.findViewById(R.id.listView);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new CommentListAdapter(this, comments, listView, imageCache);
		listView.setAdapter(adapter);

		progressBar = this.findViewById(R.id.progressBar1);

		apiUrl = "https://www.appbox.example/apiv1/app/listAllComments";
		// The cache is read before the network request so stored comments appear at once, before
		// the same page is fetched.
		loadCachedComments();

		requestComments();
		AppDownloader.initNotification(this);
	}

	private boolean loadCachedComments() {
		boolean result = false;
		// The cache key is the endpoint URL with the page number appended, passed through
		// FileUtils.sanitizeFileName; for page 1 that is the URL followed by "1".
		String data = loader.readCache(FileUtils.sanitizeFileName(apiUrl+page));
		if(!StringUtils.isEmpty(data)){
			appendComments(gson.fromJson(data, commentListType));
			result=true;
		}
		return result;
	}

	private void requestComments() {
		RequestParams params = new ApiParams();
		LoginPrefs.initRequestParams(params);
		params.put("page", page + "");
		params.put("aKey", appKey);
		if(!StringUtils.isEmpty(LoginPrefs.getSecureString("userkey")))
			params.put("uKey", LoginPrefs.getSecureString("userkey"));

		AsyncHttpClient client = new AsyncHttpClient();// create AsyncHttpClient
														// object
		apiUrl = "https://www.appbox.example/apiv1/app/listAllComments";
		client.post(ApiUrls.appendSignedParams(apiUrl), params, listHandler = new CommentListHandler(this)); // request
																	// with the
																	// parameter
																	// stand
																	// for the
																	// post
																	// request's
																	// params
																	// and
																	// AsyncHttpResponseHandler

	}

	 
	void appendComments(List<CommentModel> newComments) {
		// An empty page beyond the first changes nothing, so the list and load-more state keep
		// their last values. An empty first page still clears the list.
		if (!newComments.isEmpty() || page == 1) {
			if (page == 1) {
				comments.clear();
				comments.addAll(newComments);
				 
			} else {
				comments.addAll(newComments);				 
			}
			// For example, 20 comments keep load-more on, while 7 mean the last page was reached
			// and turn it off.
			if (newComments.size() < PAGE_SIZE) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			adapter.notifyDataSetChanged();// notifyDataSetChanged prompt
													// listview for data update
		}

	}

	 

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pre:
			finishAnimated();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppState.appListsStale) {
			// The flag is cleared after the refresh is started, so later resumes do not refresh
			// again until something sets it.
			onRefresh();
			AppState.appListsStale = false;
		}

	}

	 

	@Override
	public void onRefresh() {
		page = 1;
		requestComments();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, so appendComments sees a page above 1 and adds the results
		// instead of replacing the list.
		page++;
		requestComments();
	}

}
