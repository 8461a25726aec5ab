/*
 * Shows a cropped image passed in by URI string and uploads it on request. onCreate binds the
 * header views and builds a spinner dialog, then init reads the "crop_image_uri" extra and shows
 * the image in a square as wide as the screen. Tapping the step view calls addgrow, which sends
 * the id and shooting time from the shared MyBean instance together with the path. A result of 1
 * clears the stored shooting time and closes the screen.
 */
package com.syretor.ui.growth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.AddAutoPhotoManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

public class AddGrowActivity extends Activity implements View.OnClickListener{
	private MyBean bean;
	private Context context;
	
	private Button btnBack;		// 返回按钮
	private TextView btnStep;		// 步骤按钮
	private TextView photoTitle;	// 通用标题
	private TextView textTitle;		// 主页标题
	private Button btnAddfriend;	// 好友搜索
	private Button btnPhoto;		// 相册按钮
	
	private ImageView mDisplay;
	private Uri mImageUri;
	private ProgressDialog myDialog;	// 提示消息框
	
	
	/**
	 * 上传图片地址
	 */
	private String mNewPath;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgrow);
		context=this;
		// The same MyBean instance supplies the id and shooting time at upload time and is written
		// back after a successful upload.
		bean=MyBean.getInstance();
		initView();
		init();
	}
	private void initView(){
		btnBack=(Button) findViewById(R.id.btn_back);
		btnStep=(TextView) findViewById(R.id.btn_step);
		photoTitle=(TextView) findViewById(R.id.photo_title);
		textTitle=(TextView) findViewById(R.id.title);
		btnAddfriend=(Button) findViewById(R.id.btn_addfriend);
		btnPhoto=(Button) findViewById(R.id.btn_photo);
		mDisplay = (ImageView) findViewById(R.id.img_addgrow);
		
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		photoTitle.setText("返回");
		textTitle.setVisibility(View.GONE);
		
		photoTitle.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		
		// Built once here and reused for each upload; setCancelable(false) keeps the back key from
		// closing it, so only the upload callbacks dismiss it.
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("提示");
		myDialog.setMessage("正在上传，请稍候....");
		myDialog.setIcon(R.drawable.tips);
		myDialog.setCancelable(false);
	}
	private void init(){
		// The extra holds a URI string; the same string is parsed for display and sent unchanged
		// as the upload path.
		mNewPath =getIntent().getStringExtra("crop_image_uri");
        mImageUri = Uri.parse(mNewPath);
        
        /**
		 * 显示图片大小=屏幕宽
		 */
		int windwidth=getWindowManager().getDefaultDisplay().getWidth(); 
		
		// Width and height both equal the screen width, so on a 1080-pixel-wide display the image
		// area is 1080 by 1080.
		RelativeLayout.LayoutParams photo_linearParams =new RelativeLayout.LayoutParams(windwidth,windwidth);
		mDisplay.setLayoutParams(photo_linearParams);   
        
        if(mImageUri !=null){
        	mDisplay.setImageURI(mImageUri);
        }
        mDisplay.setImageURI(mImageUri);
	}
	
	@Override
	public void onClick(View v) {
		// The back button and the title text both close the screen without uploading; only the
		// step view starts the upload.
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_step:
			addgrow();
			break;
		case R.id.photo_title:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	private void addgrow(){
		myDialog.show();
		new AddAutoPhotoManager(context).toaddautophoto(bean.getId(), bean.getShootingTime(), mNewPath, 
				new AddAutoPhotoManager.CallBack() {
					@Override
					public void onSuccess(int result, String info) {
						myDialog.dismiss();
						// Only 1 counts as success; any other code shows the server's info text
						// and leaves the screen open so the user can try again.
						if (result == 1) {
							ToastMsg.info(context, "上传成功");
							// Clearing the shooting time after success means the shared instance
							// no longer holds this photo's time.
							bean.setShootingTime(null);
							finish();
						} else {
							ToastMsg.alert(context, info);
						}
					}
					
					@Override
					public void onFail() {
						myDialog.dismiss();
						ToastMsg.alert(context, "请求失败");
					}
				});
	}

}
