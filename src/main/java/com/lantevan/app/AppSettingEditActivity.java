/*
 * Lets the user edit one setting field of an app and post the new value. onCreate inflates the
 * layout, and initViews reads the app key, field name, current value and title from the launching
 * intent and pre-fills the editor. Tapping the next button calls submitUpdate, which posts the
 * key, the field as "column", the trimmed text and the stored user key, and hands the reply to
 * AppSettingEditSaveHandler.
 */
package com.lantevan.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.LoginPrefs;

public class AppSettingEditActivity extends BaseActivity {

	private TextView btnPre;
	private TextView titleView;
	private TextView btnNext;
	ProgressBar progressBar;
	EditText editText;
	
	private String appKey;
	private String fieldName;
	private String value;
	// loopj keeps a response handler only weakly: held here until its answer is handled.
	private AppSettingEditSaveHandler responseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setting_edit);
		initViews();
	}

	// 初始化控件并设置监听
	private void initViews() {

		btnPre = (TextView) findViewById(R.id.btn_pre);
		btnPre.setClickable(true);
		btnPre.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.tab_app));
		btnNext = (TextView) findViewById(R.id.btn_next);
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText("保存");
		btnNext.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		editText = (EditText)findViewById(R.id.et_input);
		
		appKey = getIntent().getStringExtra("aKey");
		fieldName = getIntent().getStringExtra("field");
		value = getIntent().getStringExtra("value");
		
		titleView.setText(getIntent().getStringExtra("title"));	//title
		
		// The two description fields get an editor at least five lines tall so longer text is
		// visible, and every other field gets a single line.
		if("appUpdateDescription".equals(fieldName) || "appDescription".equals(fieldName)){
			editText.setMinLines(5);
		}else{
			editText.setMinLines(1);
		}
		editText.setText(value);
		// Places the cursor after the pre-filled text, which comes straight from the "value"
		// extra.
		editText.setSelection(value.length());
	}

	private void submitUpdate() {
		RequestParams rp = new ApiParams();
		LoginPrefs.initRequestParams(rp);
		// Concatenating with "" turns a null key into the string "null" instead of passing null to
		// put.
		rp.put("aKey", appKey + "");
		rp.put("column", fieldName);
		// Surrounding whitespace is trimmed, so " 1.2 " is sent as "1.2".
		rp.put("value", editText.getText().toString().trim());
		rp.put("uKey", LoginPrefs.getSecureString("userkey"));
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ApiUrls.appendSignedParams("https://www.appshare.example/apiv1/app/update"), rp,
				responseHandler = new AppSettingEditSaveHandler(this));
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only the save button is handled here, and BaseActivity.onClick has already seen every
		// click, including btn_pre.
		case R.id.btn_next:
			submitUpdate();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
