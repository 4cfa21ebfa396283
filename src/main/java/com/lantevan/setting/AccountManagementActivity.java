/*
 * Shows the account-management screen from its own layout and reuses the shared title bar. Both
 * side buttons are hidden, and the title is set to the settings string.
 */
package com.lantevan.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantevan.R;
import com.yj.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountManagementActivity extends BaseActivity {
	
	private TextView prevButton,titleView,nextButton;
	
	private List<Map<String, String>> accountList = new ArrayList<Map<String,String>>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_management);
		initViews();
	}
	
	private void initViews(){
		prevButton = (TextView)findViewById(R.id.btn_pre);
		prevButton.setVisibility(View.GONE);
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getString(R.string.setting));
		
		nextButton = (TextView)findViewById(R.id.btn_next);
		nextButton.setVisibility(View.GONE);
		// The label and the click listener are set while the button stays hidden, so making it
		// visible is enough to expose it.
		nextButton.setText(getString(R.string.savebtn));
		nextButton.setOnClickListener(this);
	}
	
}
