/*
 * Offers two ways to get a picture and sends it to cropping: a system camera shot saved as a
 * timestamped JPEG under DCIM/Camera, or an image chosen through a chooser for ACTION_GET_CONTENT.
 * Either source comes back to onActivityResult as a URI and is handed to CropActivity with request
 * code 102, carrying the caller's GROWTH flag along. For the camera, onClick must set
 * mCameraImageUri before the result arrives, since the result branch reads that field. onCreate
 * also fills Constant's static cache path and screen metrics for other screens.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.syretor.tool.Constant;
import com.syretor.tool.StorageDirectory;
import com.syretor.ui.R;
import com.syretor.ui.base.CropActivity;
import com.syretor.ui.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CutePhotoDialog extends Activity implements View.OnClickListener {
	/**
	 * Request code used when CropActivity is started; onActivityResult has no case for it, so its
	 * result goes to the default branch here.
	 */
	public static final int REQ_CODE_PHOTO_CROP = 102;
	/**
	 * Resolved once when the class loads; onClick creates this folder and writes camera shots into
	 * it.
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera";//相机所拍图片路径

	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_GALLERY = 201;

	/**
	 * Extra keys shared with the crop and filter screens; receivers match on these string values,
	 * not on the constant names.
	 */
	public static final String IMAGE_URI = "iamge_uri";// 将要裁剪的图片uri
	public static final String CROP_IMAGE_URI = "crop_image_uri";// 裁剪后结果图片地址
	public static final String GROWTH = "growth";// 裁剪后交给成长相册上传

	protected int ScreenHeight;
	protected int ScreenWidth;

	private Context context;

	private TextView btnCamera; // 从相机中选择
	private TextView btnAlbum; // 从相册中选择

	private String path; // 获取照片后的路径
	/** 用作相机拍照 */
	public Uri mCameraImageUri;

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 获取照片后执行剪裁工作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cutephoto);

		context = this;
		initView();

		// These Constant fields are static and shared, so each creation of this activity
		// overwrites them for every screen that reads them.
		Constant.CACHEPATH = new FileUtils(this).makeAppDir();
		Display display = getWindowManager().getDefaultDisplay();
		Constant.displayWidth = display.getWidth();
		Constant.displayHeight = display.getHeight();
		// Density is the pixel-per-dp factor, e.g. 2.0 means 100dp spans 200 pixels.
		Constant.scale = getResources().getDisplayMetrics().density;

	}

	/** 得到图片保存的路径 */
	public String getPath() {
		return StorageDirectory.getImageDirectory();
	}

	private void initView() {
		btnCamera = (TextView) findViewById(R.id.dialog_btn_camera);
		btnAlbum = (TextView) findViewById(R.id.dialog_btn_album);
		btnCamera.setOnClickListener(this);
		btnAlbum.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and shots are ignored and the dialog stays open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_GALLERY:
				Uri orginalUri = data.getData(); // 获取到手机图库中的原始图片的位置
				if (orginalUri != null) {
					readLocalImage(orginalUri); // 通过API读取Uri获取到的图片
				}
				break;
			case REQ_CODE_CAMERA:
				// With EXTRA_OUTPUT set, the photo is written to the file chosen in onClick, so
				// the URI stored there is used rather than anything in data.
				System.out.println("-----mCameraImageUri-----" + mCameraImageUri);
				readLocalImage(mCameraImageUri);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A null URI starts nothing, so a missing pick or camera URI leaves the user on this dialog.
	 */
	private void readLocalImage(Uri imageUri) {
		if (imageUri != null) {
			startPhotoCrop(imageUri, null, REQ_CODE_PHOTO_CROP); // 启动剪裁部分
		}
	}

	/**
	 * @param imageUri
	 *            将要裁剪的图片uri
	 * @param path
	 *            裁剪后结果图片地址
	 * @param cropReqCode
	 *            请求码
	 */
	private void startPhotoCrop(Uri imageUri, String path, int cropReqCode) {
		// Only the source URI and the GROWTH flag go on the intent; GROWTH defaults to false when
		// the caller did not send it.
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra(IMAGE_URI, imageUri);// 将要裁剪的图片对应的Uri路径
		intent.putExtra(GROWTH, getIntent().getBooleanExtra(GROWTH, false));
		startActivityForResult(intent, cropReqCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_camera:
			Intent camera  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			/** 使用系统相机得到图片路径 */
			new File(IMAGE_SAVE).mkdirs();
			// File names are unique only to the second, so two shots within the same second share
			// one name.
			mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
			camera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
			startActivityForResult(camera, REQ_CODE_CAMERA);
			break;
		case R.id.dialog_btn_album:
			// A GET_CONTENT pick returns its image URI in data.getData(), which the
			// REQ_CODE_GALLERY branch reads.
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
			break;
		default:
			break;
		}

	}
}
