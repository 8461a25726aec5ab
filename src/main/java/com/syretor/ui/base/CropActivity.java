/*
 * The picked image is decoded once in onCreate and can be turned by 90 degrees any number of
 * times. On next it is cropped, written as a JPEG in the app directory, and passed by path to the
 * next screen. With GROWTH, the shooting time is left in MyBean first. An unreadable picture shows
 * a toast and closes the screen.
 */
package com.syretor.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syretor.entity.MyBean;
import com.syretor.tool.Constant;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.syretor.ui.growth.AddGrowActivity;
import com.syretor.ui.photo.CutePhotoDialog;
import com.syretor.ui.photo.ImageFilterActivity;
import com.syretor.ui.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.json.JSONArray;

/**
 * 裁剪：把 IMAGE_URI 的图片旋转后裁成居中的正方形（边长不超过 Constant.IMAGEWIDTH），
 * 存为文件，交给编辑界面（CROP_IMAGE_URI = 文件路径）；带 GROWTH 时交给成长相册上传，拍摄时间取原图 EXIF。
 */
public class CropActivity extends Activity implements View.OnClickListener {
	private ImageView mImage;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		mImage = (ImageView) findViewById(R.id.image);
		findViewById(R.id.cr_cancel).setOnClickListener(this);
		findViewById(R.id.cr_rotate).setOnClickListener(this);
		findViewById(R.id.cr_next).setOnClickListener(this);
		mBitmap = decode((Uri) getIntent().getParcelableExtra(CutePhotoDialog.IMAGE_URI));
		if (mBitmap == null) {
			ToastMsg.alert(this, "无法读取图片");
			finish();
			return;
		}
		mImage.setImageBitmap(mBitmap);
	}

	/** 读出图片，缩到边长不超过 Constant.IMAGEWIDTH 的两倍 */
	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// The first pass reads only the size; inSampleSize then shrinks by the shorter side.
			// For example, with IMAGEWIDTH at 640, a 4000x3000 photo gives 3000/1280 = 2, so about
			// 2000x1500 is decoded. Small pictures get 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (2 * Constant.IMAGEWIDTH));
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cr_cancel:
			finish();
			break;
		case R.id.cr_rotate:
			Matrix rotate = new Matrix();
			rotate.postRotate(90);
			// Rotates the current bitmap, so repeated taps add up, and the crop later uses the
			// rotated copy.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), rotate, true);
			mImage.setImageBitmap(mBitmap);
			break;
		case R.id.cr_next:
			String path = save(crop(mBitmap));
			if (path == null) {
				ToastMsg.alert(this, "保存图片失败");
				break;
			}
			boolean growth = getIntent().getBooleanExtra(CutePhotoDialog.GROWTH, false);
			if (growth) {
				// Read from the original URI, since a bitmap written by compress carries no EXIF
				// data.
				MyBean.getInstance().setShootingTime(shootingTime((Uri) getIntent().getParcelableExtra(CutePhotoDialog.IMAGE_URI)));
			}
			Intent intent = new Intent(this, growth ? AddGrowActivity.class : ImageFilterActivity.class);
			intent.putExtra(CutePhotoDialog.CROP_IMAGE_URI, path);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/** 原图 EXIF 的拍摄时间，写成 yyyy-MM-dd HH:mm:ss；没有则为 null */
	private JSONArray shootingTime(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			String date = new ExifInterface(in).getAttribute(ExifInterface.TAG_DATETIME);
			in.close();
			// EXIF stores the time as yyyy:MM:dd HH:mm:ss. It is reparsed into dashed form and
			// wrapped in a one-element JSONArray. Any read or parse failure returns null.
			return date == null ? null : new JSONArray().put(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(date)));
		} catch (Exception e) {
			return null;
		}
	}

	/** 居中的正方形，边长不超过 Constant.IMAGEWIDTH */
	static Bitmap crop(Bitmap src) {
		int side = Math.min(src.getWidth(), src.getHeight());
		float scale = Math.min(1f, (float) Constant.IMAGEWIDTH / side);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The offsets center the square on the longer side, and the matrix scales it down only
		// when it exceeds IMAGEWIDTH. For example, 1200x800 with IMAGEWIDTH 640 takes the 800x800
		// square from x 200 and scales it by 0.8 to 640.
		return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side, matrix, true);
	}

	private String save(Bitmap bitmap) {
		File file = new File(new FileUtils(this).makeAppDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
