/*
 * Settings screen built as a list of fixed menu rows. SettingAdapter draws the rows and
 * SettingItemClickListener handles taps on them. A spacer header sits above the rows and a footer
 * holds a login/logout button. The button's label and action depend on whether LoginPrefs holds a
 * non-empty "userkey": with none it starts LoginActivity for a result, otherwise it asks for
 * confirmation through the two dialog listeners. onActivityResult first passes results to the
 * Umeng sharing SSO handler, and after a successful login it switches the parent MainActivity's
 * tab.
 */
package com.lantevan.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevan.R;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yj.util.LoginPrefs;
import com.yj.util2.DensityUtils;
import com.yj.util2.ShareHelper;
import com.yj.util2.StringUtils;
import com.yj.login.LoginActivity;
import com.yj.main.BaseActivity;
import com.yj.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

	
	private static final int REQUEST_LOGIN = 1155;
	private TextView prevButton,titleView,nextButton;
	
	private ListView listView;
	private SettingAdapter adapter = null;
	
	/**
	 * Package-visible so that LogoutDialogListener can relabel it after logout.
	 */
	Button logoutButton;
	
	private List<String> menuItems = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initViews();
	}
	
	private void initViews(){
		prevButton = (TextView)findViewById(R.id.btn_pre);
		prevButton.setVisibility(View.GONE);
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getString(R.string.setting));
		
		nextButton = (TextView)findViewById(R.id.btn_next);
		nextButton.setVisibility(View.GONE);
		nextButton.setText(getString(R.string.savebtn));
		nextButton.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.listView);
		//添加ListView Header和Footer
		TextView textView = new TextView(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 30.0F));
		textView.setLayoutParams(layoutParams);
		textView.setBackgroundResource(R.drawable.listview_cell_style_1);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.setting_bottom, null);
		logoutButton = (Button)view.findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);
		
		// The header takes list position 0, so click positions run one ahead of the menuItems
		// indexes. For example, "share with friends" at index 1 arrives as position 2 in
		// SettingItemClickListener.
		listView.addHeaderView(textView);
		listView.addFooterView(view);
		listView.setFooterDividersEnabled(false);   // 设置为没有分隔线
		
		listView.setOnItemClickListener(new SettingItemClickListener(this));
		
		// Order matters: the adapter styles rows and the click listener acts on them by numeric
		// position, so inserting or moving an item shifts both.
		menuItems.add("当前用户");
		menuItems.add("分享给好友");
		menuItems.add("关于");
		menuItems.add("版本");
		menuItems.add("网站");
		menuItems.add("邮箱");
		menuItems.add("微博");
		menuItems.add("客服");
		menuItems.add("常见问题");
		menuItems.add("QQ群(开发者)");
		menuItems.add("QQ群(用户)");
		
		adapter = new SettingAdapter(this, menuItems,listView);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		
		switch (v.getId()) {
			case R.id.btn_logout:{
				// An empty user key means nobody is logged in, so the footer button acts as a
				// login button.
				if (StringUtils.isEmpty(LoginPrefs.getSecureString("userkey"))) {
					intent.setClass(SettingActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUEST_LOGIN);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("是否要退出登陆?")
							.setCancelable(false)
							.setPositiveButton("是", new LogoutDialogListener(this))
							.setNegativeButton("否", new CancelDialogListener(this));
					AlertDialog sureExitDialog = builder.create();
					sureExitDialog.show();
				}
				break;
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of sharing sign-in flows started through ShareHelper go to the matching Umeng
		// SSO handler before this activity's own request codes are checked.
		UMSsoHandler ssoHandler = ShareHelper.shareService.getConfig().getSsoHandler(requestCode) ;
		if (ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
		switch (requestCode) {
		
		case REQUEST_LOGIN:{
			if (resultCode == RESULT_OK) {
				// The parent is cast to MainActivity, so this activity is expected to run embedded
				// in MainActivity's tab host. After login, tab index 2 is selected.
				MainActivity mainActivity = (MainActivity) getParent();
				logoutButton.setText("退出登录");
				mainActivity.tabHost.setCurrentTab(2);
			}
			break;
		}
		
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The label defaults to logout and flips to login when no user key is stored.
		// notifyDataSetChanged redraws row 0 so that it shows the current user name.
		logoutButton.setText("退出登录");
		if (StringUtils.isEmpty(LoginPrefs.getSecureString("userkey"))) {
			logoutButton.setText("登录");
		}
		adapter.notifyDataSetChanged();
	}

}
