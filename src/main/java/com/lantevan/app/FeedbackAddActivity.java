/*
 * Screen for writing feedback, with text and attached images, on the app keyed by the "aKey"
 * extra. An ImageSelectFragment reports each chosen image through onImageSelected. That method
 * adds the path to imagePaths, refreshes the grid and publishes the list to ImageList for the
 * large-image viewer. Tapping the save button posts the trimmed text, the app and user keys and
 * every image file to the add-comment endpoint, and the answer goes to a FeedbackSubmitHandler.
 */
package com.lantevan.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lantevan.R;
import com.yj.image.browse.model.ImageList;
import com.yj.main.BaseActivity;
import com.yj.util.ApiParams;
import com.yj.util.ApiUrls;
import com.yj.util.LoginPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FeedbackAddActivity extends BaseActivity implements ImageSelectFragment.OnImageSelectedListener{
	private TextView title;
	private TextView btnPre;
	private TextView btnNext;
	ProgressBar progressBar;
	EditText inputText;
	private GridView imageGrid;
	private ImageAdapter imageAdapter;
	ScrollView scrollView;


	private String appKey;
	 
	ProgressDialog progressDialog ;
	// loopj keeps a response handler only weakly: held here until its answer is handled.
	private FeedbackSubmitHandler responseHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_add);

		initViews();

	}



	private void initViews() {

		// Set the button to return to the previous screen of the event
		btnPre = (TextView) this.findViewById(R.id.btn_pre);
		btnPre.setClickable(true);
		btnPre.setOnClickListener(this);

		// Set the screen title
		title = (TextView) this.findViewById(R.id.title);
		title.setText("意见反馈");

		btnNext = (TextView) this.findViewById(R.id.btn_next);
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText("保存");
		btnNext.setOnClickListener(this);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		appKey = getIntent().getStringExtra("aKey");
		inputText = (EditText) findViewById(R.id.et_input);
		scrollView=(ScrollView)this.findViewById(R.id.scrollView);
		imageGrid = (GridView) this.findViewById(R.id.gv_img);

		// The adapter is given the same imagePaths list, so paths added in onImageSelected show
		// after notifyDataSetChanged.
		imageAdapter = new ImageAdapter(this, imagePaths);
		imageGrid.setAdapter(imageAdapter);
		
		imageGrid.setOnItemClickListener(new ImageItemClickListener(this));

	}


	
	private void submitFeedback() {
		RequestParams params = new ApiParams();
		LoginPrefs.initRequestParams(params);
		params.put("aKey", appKey + "");
		// LoginPrefs.loadUser() must return a stored user here, because its key is read without a
		// check.
		params.put("uKey", LoginPrefs.loadUser().getUserKey());
		params.put("content", inputText.getText().toString().trim());
		for (int i = 0; i < imagePaths.size(); i++) {
			 
			try {
				// Images are sent as fields image[0], image[1] and so on, in list order. If a file
				// is missing, its index is skipped with a stack trace, leaving a gap, and the
				// other images are still sent.
				params.put("image[" + i + "]",
						new File(imagePaths.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		AsyncHttpClient client = new AsyncHttpClient();// create AsyncHttpClient
		client.post(ApiUrls.appendSignedParams("https://www.appbox.example/apiv1/app/addComment"),
				params, responseHandler = new FeedbackSubmitHandler(this));
	}
	
 
 
	@Override
	public void onImageSelected(int requestCode, String imagePath,View photoButton,View cameraButton) {
		imagePaths.add(imagePath);
		imageAdapter.notifyDataSetChanged() ; 
		imageGrid.setAdapter(imageAdapter);
	 
		// Shares the same list with ImageList, so the large-image viewer pages over exactly these
		// paths.
		ImageList.setImagePaths(imagePaths);
		if(scrollView!=null){
			// Posting to the scroll view's queue runs the runnable after the pending grid changes
			// have been processed.
			scrollView.post(new ScrollToBottomRunnable(this));
		}
	}
	
	/**
	 * File paths in the order chosen; read by the adapter, by ImageList and by submitFeedback.
	 */
	public List<String> imagePaths = new ArrayList<String>();
	 


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			 submitFeedback();
			break;
 
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		 
	}

	

}
