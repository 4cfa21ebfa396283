/*
 * Shows one app's detail page: a header with icon, type flag, size and date, install, follow and
 * edit buttons, screenshots, and three tabs for description, other apps and feedback. initViews
 * wires every widget, then fills the page from a cached JSON response via loadAppInfo before
 * posting a fresh request whose reply goes to AppDetailHandler. populateViews is the one place
 * that copies appModel into widgets and the shared lists the adapters read. viewUrl is overwritten
 * by each request, pendingTab picks the tab shown after the next fill, and followed decides
 * whether a click follows or unfollows.
 */
package com.lantevan.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.lantevan.model.AppModel;
import com.lantevan.model.CommentModel;
import com.lantevan.model.OtherAppModel;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yj.image.browse.StoragePaths;
import com.yj.login.LoginActivity;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.AppState;
import com.yj.util.FileUtils;
import com.yj.util.GlobalConfig;
import com.yj.util.LoginPrefs;
import com.yj.util2.AppDownloader;
import com.yj.util.DateUtils;
import com.yj.util2.DensityUtils;
import com.yj.util2.ShareHelper;
import com.yj.util2.StringUtils;
import com.yj.widget.LetterSpacingTextView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class AppSinglePageActivity extends BaseActivity {

	// Constants
	private static final int REQUEST_ADD_COMMENT = 10004;

	// UI Widgets
	private ScrollView scrollView;
	private TextView appNameView;
	private TextView appInfoView;
	private TextView updateView;
	private TextView contentTab;
	private TextView versionTab;
	private TextView feedbackTab;
	private ImageView appIcon;
	private ImageView editButton;
	private ImageView typeIcon;
	private TextView installButton;
	TextView followButton;
	private LetterSpacingTextView descriptionView;
	private LetterSpacingTextView updateLogView;
	private LetterSpacingTextView descriptionLabel;
	private LetterSpacingTextView updateLogLabel;
	private TextView loadMoreOtherAppsButton;
	private TextView loadMoreCommentsButton;
	private TextView commentsCountView;
	private FrameLayout contentSection;
	private FrameLayout versionSection;
	private FrameLayout feedbackSection;
	private HorizontalScrollView screenshotScroll;
	private GridView screenshotGrid;
	private TextView addCommentButton;
	private TextView emptyView;
	private View commentsFooter;
	private View otherAppsFooter;

	// Data / Models
	AppModel appModel = new AppModel();
	/**
	 * Backing list handed to ScreenshotGridAdapter, and it is refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<String> screenshotKeys = new ArrayList<String>();
	/**
	 * Backing list for OtherAppAdapter, and the version tab reads it to decide whether to show its
	 * empty message.
	 */
	List<OtherAppModel> otherApps = new ArrayList<OtherAppModel>();
	/**
	 * Backing list for CommentListAdapter, and the feedback tab reads it for its empty message.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();

	// Adapters and ListViews
	private OtherAppAdapter otherAppsAdapter;
	private ListView otherAppsList;
	private CommentListAdapter commentsAdapter;
	private XListView commentsList;
	ScreenshotGridAdapter screenshotAdapter;

	// State
	private TextView btnPre;
	private TextView titleView;
	private TextView btnNext;
	ProgressBar progressBar;
	/**
	 * Mirrors appFollowed from the last populateViews, and the follow button uses it to choose
	 * between followApp and unfollowApp.
	 */
	boolean followed = false;
	private int commentsCount;
	/**
	 * Half the screen width in pixels, the column width of each screenshot.
	 */
	private int screenshotWidth;
	private int screenshotSpacing;
	/**
	 * Holds the endpoint of the last request sent and also forms the cache key in loadAppInfo.
	 */
	String viewUrl;
	String appKey;

	// Shared
	Gson gson = new GsonBuilder().create();
	/**
	 * Gson target type for turning the cached response into an AppModel.
	 */
	Type appModelType = new AppModelTypeToken(this).getType();
	/**
	 * Tab to select at the end of populateViews: 0 selects content and 2 selects feedback. Any
	 * other value leaves the current tab showing.
	 */
	private int pendingTab = 0;
	// loopj keeps a response handler only weakly: held here until its answer is handled.
	private AppDetailHandler detailHandler;
	/**
	 * One field serves both follow and unfollow, so a new request replaces whichever handler was
	 * held before.
	 */
	private JsonHttpResponseHandler followHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_single_page);
		initViews();
	}

	// 初始化控件并设置监听
	private void initViews() {

		btnPre = (TextView) findViewById(R.id.btn_pre);
		btnPre.setClickable(true);
		btnPre.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		btnNext = (TextView) findViewById(R.id.btn_next);
		btnNext.setText(R.string.app_share);
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		appNameView = (TextView) findViewById(R.id.tv_app_name);
		appInfoView = (TextView) findViewById(R.id.tv_app_info);
		updateView = (TextView) findViewById(R.id.tv_app_update);
		commentsCountView = (TextView) findViewById(R.id.comments_count);
		commentsCountView.setText("");
		contentTab = (TextView) findViewById(R.id.btn_tab_content);
		versionTab = (TextView) findViewById(R.id.btn_tab_version);
		feedbackTab = (TextView) findViewById(R.id.btn_tab_feedback);
		contentTab.setOnClickListener(this);
		versionTab.setOnClickListener(this);
		feedbackTab.setOnClickListener(this);
		// The content tab starts highlighted before any data arrives, and populateViews later
		// re-applies it through performClick.
		contentTab.setBackgroundResource(R.drawable.btn_left_highlight);
		contentTab.setTextColor(Color.WHITE);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		editButton = (ImageView) findViewById(R.id.app_edit);
		typeIcon = (ImageView) findViewById(R.id.app_type);
		appIcon.setClickable(true);
		appIcon.setOnClickListener(this);
		editButton.setClickable(true);
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.GONE);
		installButton = (TextView) findViewById(R.id.btn_app_install);
		installButton.setClickable(true);
		installButton.setOnClickListener(this);
		followButton = (TextView) findViewById(R.id.btn_app_followApp);
		followButton.setClickable(true);
		followButton.setOnClickListener(this);
		followButton.setVisibility(View.GONE);
		addCommentButton = (TextView) findViewById(R.id.btn_add_comment);
		addCommentButton.setClickable(true);
		addCommentButton.setOnClickListener(this);
		descriptionView = (LetterSpacingTextView) findViewById(R.id.app_des);
		descriptionView.setLetterSpacing(2.0F);
		descriptionLabel = (LetterSpacingTextView) findViewById(R.id.tv_app_des);
		updateLogView = (LetterSpacingTextView) findViewById(R.id.app_update_log);
		updateLogView.setLetterSpacing(2.0F);
		updateLogLabel = (LetterSpacingTextView) findViewById(R.id.tv_update_log);
		descriptionView.setVisibility(View.GONE);
		descriptionLabel.setVisibility(View.GONE);
		updateLogLabel.setVisibility(View.GONE);
		contentSection = (FrameLayout) findViewById(R.id.section_content);
		versionSection = (FrameLayout) findViewById(R.id.section_version);
		feedbackSection = (FrameLayout) findViewById(R.id.section_feedback);
		contentSection.setVisibility(View.VISIBLE);
		emptyView = (TextView) findViewById(R.id.empty);
		viewUrl = "https://www.appshare.example/apiv1/app/view";
		appKey = getIntent().getStringExtra("aKey");
		screenshotScroll = (HorizontalScrollView) findViewById(R.id.horizontal);
		screenshotGrid = (GridView) findViewById(R.id.grid);
		screenshotAdapter = new ScreenshotGridAdapter(this, screenshotKeys);
		screenshotGrid.setAdapter(screenshotAdapter);
		screenshotWidth = GlobalConfig.screenWidth / 2;
		screenshotSpacing = DensityUtils.dpToPx(this, 10.0F);
		screenshotGrid.setColumnWidth(screenshotWidth);
		screenshotGrid.setHorizontalSpacing(screenshotSpacing);
		screenshotGrid.setOnItemClickListener(new AppSinglePageItemClickListener(this));
		otherAppsList = (ListView) findViewById(R.id.otherapps);
		// Both footers start hidden, and populateViews shows one only when the server's total
		// exceeds the entries delivered.
		otherAppsFooter = LayoutInflater.from(this).inflate(R.layout.footer_loadmore, null);
		loadMoreOtherAppsButton = (TextView) otherAppsFooter.findViewById(R.id.btn_loadmore);
		loadMoreOtherAppsButton.setOnClickListener(new OtherAppListClickListener(this));
		otherAppsList.addFooterView(otherAppsFooter);
		otherAppsList.setFooterDividersEnabled(false);
		otherAppsFooter.setVisibility(View.GONE);
		otherAppsAdapter = new OtherAppAdapter(this, otherApps, otherAppsList);
		otherAppsList.setAdapter(otherAppsAdapter);
		otherAppsList.setOnItemClickListener(new OtherAppItemClickListener(this));
		commentsList = (XListView) findViewById(R.id.comments);
		commentsList.setImageFetcher(imageCache);
		// Pull-to-load and refresh are off, so more comments come only through the footer button.
		commentsList.setPullLoadEnable(false);
		commentsList.setPullRefreshEnable(false);
		commentsFooter = LayoutInflater.from(this).inflate(R.layout.footer_loadmore, null);
		loadMoreCommentsButton = (TextView) commentsFooter.findViewById(R.id.btn_loadmore);
		loadMoreCommentsButton.setOnClickListener(new CommentListClickListener(this));
		commentsList.addFooterView(commentsFooter);
		commentsList.setFooterDividersEnabled(false);
		commentsFooter.setVisibility(View.GONE);
		commentsAdapter = new CommentListAdapter(this, comments, commentsList, imageCache);
		commentsList.setAdapter(commentsAdapter);
		// Cache first so the page shows at once, then the network request refreshes it.
		loadAppInfo();
		requestAppDetail();
		AppDownloader.initNotification(this);
	}

	private boolean loadAppInfo() {
		boolean loadSucess = false;
		// The cache key is the sanitized endpoint plus app key, one entry per app. This runs
		// before any request, so viewUrl still holds the view endpoint here.
		String response = loader.readCache(FileUtils.sanitizeFileName(viewUrl + appKey));
		if (StringUtils.isEmpty(response)) {
			loadSucess = false;
		} else {
			appModel = gson.fromJson(response, appModelType);
			populateViews();
			loadSucess = true;
		}
		return loadSucess;
	}

	private void requestAppDetail() {
		RequestParams rp = new ApiParams();
		LoginPrefs.initRequestParams(rp);
		rp.put("aKey", appKey + "");
		// The user key is sent only when non-empty, so anonymous viewers post without it.
		if (!StringUtils.isEmpty(LoginPrefs.loadUser().getUserKey())) {
			rp.put("uKey", LoginPrefs.loadUser().getUserKey());
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Reset because followApp and unfollowApp leave their own endpoint in viewUrl.
		viewUrl = "https://www.appshare.example/apiv1/app/view";
		// Assigning the handler inside the call keeps a strong reference to it for the request's
		// lifetime.
		client.post(ApiUrls.appendSignedParams(viewUrl), rp, detailHandler = new AppDetailHandler(this));
	}

	private void followApp() {
		RequestParams rp = new ApiParams();
		LoginPrefs.initRequestParams(rp);
		rp.put("aKey", appKey + "");
		rp.put("uKey", LoginPrefs.loadUser().getUserKey());
		AsyncHttpClient client = new AsyncHttpClient();
		viewUrl = "https://www.appshare.example/apiv1/user/followApp";
		client.post(ApiUrls.appendSignedParams(viewUrl), rp, followHandler = new FollowHandler(this));
	}

	private void unfollowApp() {
		RequestParams rp = new ApiParams();
		LoginPrefs.initRequestParams(rp);
		rp.put("aKey", appKey + "");
		rp.put("uKey", LoginPrefs.loadUser().getUserKey());

		AsyncHttpClient client = new AsyncHttpClient();
		viewUrl = "https://www.appshare.example/apiv1/user/unfollowApp";
		client.post(ApiUrls.appendSignedParams(viewUrl), rp, followHandler = new UnfollowHandler(this));
	}

	/**
	 * Both lists are cleared first, so repeated calls (cache then network, or a refresh after a
	 * comment) never duplicate entries.
	 */
	final void populateViews() {
		otherApps.clear();
		comments.clear();

		// An empty count becomes "0", so Integer.valueOf does not throw. With a count of "12" and
		// 10 apps delivered, 12 > 10 shows the load-more footer.
		if (StringUtils.isEmpty(appModel.getOtherAppsCount())) {
			appModel.setOtherAppsCount("0");
		}
		if (Integer.valueOf(appModel.getOtherAppsCount()) > appModel.getOtherapps().size()) {
			otherAppsFooter.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isEmpty(appModel.getCommentsCount())) {
			appModel.setCommentsCount("0");
		}
		if (Integer.valueOf(appModel.getCommentsCount()) > appModel.getComments().size()) {
			commentsFooter.setVisibility(View.VISIBLE);
		}

		// The edit button appears only when the logged-in user's key equals the app owner's key.
		if (LoginPrefs.loadUser().getUserKey().equals(appModel.getUserKey())) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
		imageCache.displayImage(String.format("http://appicon.appshare.example/image/view/app_icons/%s/small", appModel.getAppIcon()),
				appIcon, R.drawable.default_icon);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Type "1" gets a 25×15 dp iOS flag, and any other type gets a 40×15 dp Android flag, both
		// with a 5 dp top margin.
		if (appModel.getAppType().equals("1")) {
			params.width = DensityUtils.dpToPx(this, 25.0F);
			params.height = DensityUtils.dpToPx(this, 15.0F);
			params.setMargins(0, DensityUtils.dpToPx(this, 5.0F), 0, 0);
			typeIcon.setLayoutParams(params);
			typeIcon.setBackgroundResource(R.drawable.pgy_ios_flag);
		} else {
			params.width = DensityUtils.dpToPx(this, 40.0F);
			params.height = DensityUtils.dpToPx(this, 15.0F);
			params.setMargins(0, DensityUtils.dpToPx(this, 5.0F), 0, 0);
			typeIcon.setLayoutParams(params);
			typeIcon.setBackgroundResource(R.drawable.pgy_android_flag);
		}

		AppDownloader.setupOpenOrInstallButton(this, installButton, appModel);
		otherApps.addAll(appModel.getOtherapps());
		otherAppsAdapter.notifyDataSetChanged();
		comments.addAll(appModel.getComments());
		commentsAdapter.notifyDataSetChanged();
		commentsCount = Integer.valueOf(appModel.getCommentsCount());
		commentsCountView.setText(String.format("共%s条反馈", String.valueOf(commentsCount)));
		appNameView.setText(appModel.getAppName());
		appInfoView.setText("版本：" + appModel.getAppVersion() + "  ");
		// appFileSize is divided by 1024 to give KB, and above 1024 KB is divided again to give
		// MB, rounded half-up to one decimal. For example, 5,347,737 gives 5222.4 KB, then
		// 5.0999…, shown as "5.1MB", while 512,000 gives "500.0KB".
		Double appSizeValue = Double.valueOf(appModel.getAppFileSize()) / 1024;
		if (appSizeValue > 1024) {
			BigDecimal bd = new BigDecimal(appSizeValue / 1024);
			BigDecimal newSize = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			appInfoView.append(newSize + "MB");
		} else {
			BigDecimal bd = new BigDecimal(appSizeValue);
			BigDecimal newSize = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			appInfoView.append(newSize + "KB");
		}
		// The date is set only when parsing succeeds, and otherwise updateView keeps its earlier
		// text.
		Date postDate = DateUtils.parseDate(appModel.getAppCreated());
		if (postDate != null) {
			updateView.setText("更新：" + StoragePaths.ImageBrowseHelper.formatTime(postDate.getTime()));
		}
		// Newlines become <br> before Html.fromHtml so line breaks survive. Emptiness is judged on
		// the rendered text, and the label hides together with the text.
		if (StringUtils.isEmpty(Html
				.fromHtml(appModel.getAppDescription().replace("\n", "<br>"))
				.toString())) {
			descriptionView.setVisibility(View.GONE);
			descriptionLabel.setVisibility(View.GONE);
		} else {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionLabel.setVisibility(View.VISIBLE);
			descriptionView
					.setText(Html.fromHtml(appModel.getAppDescription().replace(
							"\n", "<br>")));
		}
		if (StringUtils.isEmpty(Html
				.fromHtml(appModel.getAppUpdateDescription().replace("\n", "<br>"))
				.toString())) {
			updateLogView.setVisibility(View.GONE);
			updateLogLabel.setVisibility(View.GONE);
		} else {
			updateLogView.setVisibility(View.VISIBLE);
			updateLogLabel.setVisibility(View.VISIBLE);
			updateLogView
					.setText(Html.fromHtml(appModel.getAppUpdateDescription()
							.replace("\n", "<br>")));
		}
		// Any appFollowed other than "0", including null, counts as followed.
		if ("0".equals(appModel.getAppFollowed())) {
			followed = false;
			followButton.setText("关注");
		} else {
			followed = true;
			followButton.setText("取消关注");
		}
		followButton.setVisibility(View.VISIBLE);
		// Screenshots stay hidden unless a non-empty, comma-separated key list is present.
		screenshotScroll.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(appModel.getAppScreenshots())) {
			screenshotKeys.clear();
			String[] keys = appModel.getAppScreenshots().split(",");
			// One column per screenshot with an explicit total width keeps the grid in a single
			// row inside the horizontal scroll. For example, 3 keys on a 1080 px screen with 30 px
			// spacing give 3×540 + 2×30 = 1680 px.
			screenshotGrid.setNumColumns(keys.length);
			int w = keys.length * screenshotWidth
					+ (keys.length - 1) * screenshotSpacing;
			LayoutParams glp = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
			screenshotGrid.setLayoutParams(glp);
			for (int k = 0; k < keys.length; k++) {
				screenshotKeys.add(keys[k]);
			}
			screenshotAdapter.notifyDataSetChanged();
			screenshotScroll.setVisibility(View.VISIBLE);
		}
		// performClick runs the matching tab branch of onClick, which recomputes that tab's empty
		// message from the freshly filled lists.
		if (pendingTab == 0) {
			contentTab.performClick();
		}
		if (pendingTab == 2) {
			feedbackTab.performClick();
		}
	}

	/**
	 * Greys out all three tabs and hides all sections, and each tab branch then highlights just
	 * its own. emptyView is left for that branch to set.
	 */
	private void resetTabs() {
		contentTab.setBackgroundResource(R.drawable.btn_left_normal);
		contentTab.setTextColor(Color.parseColor("#56ba92"));
		versionTab.setBackgroundResource(R.drawable.btn_middle_normal);
		versionTab.setTextColor(Color.parseColor("#56ba92"));
		feedbackTab.setBackgroundResource(R.drawable.btn_right_normal);
		feedbackTab.setTextColor(Color.parseColor("#56ba92"));
		contentSection.setVisibility(View.GONE);
		versionSection.setVisibility(View.GONE);
		feedbackSection.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sharing SSO callbacks are forwarded for every result, before the request code is
		// checked.
		UMSsoHandler ssoHandler = ShareHelper.shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Only results carrying an Intent count. After a comment is added, pendingTab 2 makes the
		// refreshed page open on feedback.
		if (null != data) {
			switch (requestCode) {
			case REQUEST_ADD_COMMENT:
				pendingTab = 2;
				requestAppDetail();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// Shares the app name, or a default title when the name is empty, with a link built
			// from the app's shortcut path.
			ShareHelper.share(
					this,
					!StringUtils.isEmpty(appModel.getAppName()) ? appModel
							.getAppName() : "示例平台应用分享",
					"我在示例平台发现了一个很酷的应用，快快下载吧：",
					"http://www.appshare.example/" + appModel.getAppShortcutUrl(),
					appModel.getAppIcon(), 0);
			break;
		case R.id.btn_app_followApp:
			if (StringUtils.isEmpty(LoginPrefs
					.getSecureString("userkey"))) {
				// Users who are not logged in go to LoginActivity with code 50001, and that result
				// falls to the default branch in onActivityResult.
				startActivityForResult(
						new Intent(AppSinglePageActivity.this,
								LoginActivity.class), 50001);
			} else {
				if (!followed) {
					followApp();
				} else {
					unfollowApp();
				}
			}
			break;
		case R.id.app_edit:
			Intent appSettingIntent = new Intent();
			appSettingIntent.setClass(AppSinglePageActivity.this,
					AppSettingActivity.class);
			Bundle appSettingBundle = new Bundle();
			// The whole model travels as a Serializable extra to the settings screen.
			appSettingBundle.putSerializable("appModel", appModel);
			appSettingIntent.putExtras(appSettingBundle);
			startActivityWithAnimation(appSettingIntent);
			break;
		case R.id.btn_tab_content:
			resetTabs();
			contentTab.setBackgroundResource(R.drawable.btn_left_highlight);
			contentTab.setTextColor(Color.WHITE);
			contentSection.setVisibility(View.VISIBLE);
			// The "no content" message appears only when description, screenshots and update log
			// are all empty.
			if (StringUtils.isEmpty(appModel.getAppDescription())
					&& StringUtils.isEmpty(appModel.getAppScreenshots())
					&& StringUtils.isEmpty(appModel.getAppUpdateDescription())) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("没有内容提要");
			} else {
				emptyView.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_tab_version:
			resetTabs();
			versionTab.setBackgroundResource(R.drawable.btn_middle_highlight);
			versionTab.setTextColor(Color.WHITE);
			versionSection.setVisibility(View.VISIBLE);
			if (otherApps.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("没有历史版本");
			} else {
				emptyView.setVisibility(View.GONE);
			}

			break;
		case R.id.btn_tab_feedback:
			resetTabs();
			feedbackTab.setBackgroundResource(R.drawable.btn_right_highlight);
			feedbackTab.setTextColor(Color.WHITE);
			feedbackSection.setVisibility(View.VISIBLE);
			if (comments.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("没有意见反馈");
			} else {
				emptyView.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_add_comment:
			if (StringUtils.isEmpty(LoginPrefs
					.getSecureString("userkey"))) {
				startActivityForResult(
						new Intent(AppSinglePageActivity.this,
								LoginActivity.class), 50001);
			} else {
				Intent intent = new Intent();
				intent.setClass(AppSinglePageActivity.this,
						FeedbackAddActivity.class);
				// The key is taken from the loaded model, not from the intent's appKey.
				intent.putExtra("aKey", appModel.getAppKey());
				startActivityForResultWithAnimation(intent, REQUEST_ADD_COMMENT);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the request is sent, so one stale mark causes one refetch.
		if (AppState.appDetailStale) {
			requestAppDetail();
			AppState.appDetailStale = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image cache writes are flushed on every pause, and the cache is closed only when the
		// activity is destroyed.
		imageCache.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCache.closeCache();
	}
}
