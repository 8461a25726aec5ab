/*
 * Shows a cropped image as a square at screen width and lets the user pass it through three
 * editors: effect, face and frame. Each editor receives the current image path as "path" and
 * returns a new "path" on success, which becomes the displayed image. mIsOld tells which path is
 * current: the crop path until the first edit returns, then mNewPath. The step button either hands
 * the current path back to the caller, when started with isSetResult, or opens AddTagActivity with
 * it.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.ui.R;

public class ImageFilterActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the face editor; effect and frame use 15 and 17, and onActivityResult
	 * treats all three the same.
	 */
	public static final int REQ_CODE = 211;
	protected int ScreenHeight;// 屏幕高
	protected int ScreenWidth;// 屏幕宽
	private Context context;

	private TextView btnEffect; // 特效
	private TextView btnFace; // 换脸
	private TextView btnFrame; // 边框
	private Button btnBack;
	private TextView btnStep;

	private TextView photoTitle;
	private TextView textTitle;
	private Button btnAddfriend;
	private Button btnPhoto;

	private Uri mImageUri; // 从本地文件中或者拍照后得到的原始相片（即原图）
	private Bitmap mOldBitmap;
	private Bitmap mNewBitmap;

	private ImageView mDisplay;

	private String mOldPath;
	private String mNewPath;

	/**
	 * True until the first successful edit returns; every button picks mOldPath while true and
	 * mNewPath after.
	 */
	private boolean mIsOld = true;
	/**
	 * Read from the "isSetResult" extra; false by default, which sends the step button on to
	 * AddTagActivity.
	 */
	private boolean mIsSetResult = false;
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefilter);
		context = this;
		initView();
		init();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnStep = (TextView) findViewById(R.id.btn_step);
		photoTitle = (TextView) findViewById(R.id.photo_title);
		textTitle = (TextView) findViewById(R.id.title);
		mDisplay = (ImageView) findViewById(R.id.imagefilter_display);
		btnEffect = (TextView) findViewById(R.id.imagefilter_effect);
		btnFace = (TextView) findViewById(R.id.imagefilter_face);
		btnFrame = (TextView) findViewById(R.id.imagefilter_frame);
		btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
		btnPhoto = (Button) findViewById(R.id.btn_photo);
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		photoTitle.setText("返回");
		textTitle.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		btnEffect.setOnClickListener(this);
		btnFace.setOnClickListener(this);
		btnFrame.setOnClickListener(this);

	}

	private void init() {
		mIsSetResult = getIntent().getBooleanExtra("isSetResult", false);
		// Both paths start as the crop path, so before any edit old and new refer to the same
		// image.
		mOldPath = getIntent().getStringExtra(CutePhotoDialog.CROP_IMAGE_URI);// 获取裁剪后返回的图片的地址
		mNewPath = getIntent().getStringExtra(CutePhotoDialog.CROP_IMAGE_URI);// 获取裁剪后返回的图片的地址
		// Uri.parse rejects null, so the CROP_IMAGE_URI extra must be present for this screen to
		// start.
		mImageUri = Uri.parse(mOldPath);
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		// Width is used for both sides, e.g. a 1080-pixel-wide screen gives a 1080 by 1080 view.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
		mDisplay.setLayoutParams(layoutParams);
		if (mImageUri!=null) {
			mDisplay.setImageURI(mImageUri);
		}
		mDisplay.setImageURI(mImageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor keeps the current image and paths unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Any request code is handled the same way. After the first edit, the previous new path and
		// bitmap become the old ones, and the new path is the editor's result "path".
		if (mIsOld) {
			mNewPath = data.getStringExtra("path");// 编辑界面返回的图片地址
		} else {
			// Trace: crop A, first edit returns B, so old A and new B; second edit returns C, so
			// old B and new C.
			mOldPath = mNewPath;
			mOldBitmap = mNewBitmap;
			mNewPath = data.getStringExtra("path");// 编辑界面返回的图片地址
		}
		mIsOld = false;
		// The editor must return a "path" extra, since a null path would make Uri.parse throw
		// here.
		mImageUri = Uri.parse(mNewPath);
		mDisplay.setImageURI(mImageUri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_step:
			Intent intent = new Intent();
			intent.setClass(ImageFilterActivity.this, AddTagActivity.class);
			// The extras below are still added after finish(), since the Intent is only read when
			// it is started. Started from the post (isSetResult), the edited path goes back to it.
			if (mIsSetResult) setResult(RESULT_OK, intent.putExtra("path", mIsOld ? mOldPath : mNewPath));
			finish();
			// The same current path is chosen as in the setResult call, so both routes pass on one
			// image.
			if (mIsOld) {
				intent.putExtra("path", mOldPath);// 传给添加标签界面的图片地址
			} else {
				intent.putExtra("path", mNewPath);// 传给添加标签界面的图片地址
			}
			// Only the non-result route opens the tag screen; with isSetResult the caller receives
			// the path instead.
			if (!mIsSetResult) startActivityForResult(intent, 15);

			break;
		case R.id.imagefilter_effect:
			// Each editor gets the current path under "path" and returns its output under the same
			// key.
			Intent effectIntent = new Intent();
			effectIntent.setClass(ImageFilterActivity.this, ImageFilterEffectActivity.class);
			if (mIsOld) {
				effectIntent.putExtra("path", mOldPath);// 给特效图片
			} else {
				effectIntent.putExtra("path", mNewPath);// 给特效图片
			}
			startActivityForResult(effectIntent, 15);
			break;
		case R.id.imagefilter_face:
			Intent faceIntent = new Intent();
			faceIntent.setClass(ImageFilterActivity.this, ImageFilterFaceActivity.class);
			if (mIsOld) {
				faceIntent.putExtra("path", mOldPath);// 给特效图片
			} else {
				faceIntent.putExtra("path", mNewPath);// 给特效图片
			}
			startActivityForResult(faceIntent, REQ_CODE);
			break;
		case R.id.imagefilter_frame:
			Intent frameIntent = new Intent();
			frameIntent.setClass(ImageFilterActivity.this, ImageFilterFrameActivity.class);
			if (mIsOld) {
				frameIntent.putExtra("path", mOldPath);// 给特效图片
			} else {
				frameIntent.putExtra("path", mNewPath);// 给特效图片
			}
			startActivityForResult(frameIntent, 17);
			break;
		default:
			break;
		}
	}
}
