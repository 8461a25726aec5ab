/*
 * Lets the user lay one of nineteen drawable stickers over a photo whose path arrives in the
 * intent extra "path", then writes the merged picture as a JPEG and hands back its path. init
 * reads the path before initView shows the photo in a square view as wide as the screen. Each face
 * button maps to an index into mMarkRes_2, and addWaterMark_2 swaps the single overlay kept in
 * mWaterMarkView. The step button runs goToNextActivity, which merges the overlay into the
 * full-size original through getWaterMarkImage and createBitmap, queues the file write and
 * finishes with RESULT_OK. The back button and the back key both ask for confirmation first, then
 * finish with RESULT_CANCELED.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.tool.Constant;
import com.syretor.ui.R;
import com.syretor.ui.base.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageFilterFaceActivity extends Activity implements
		View.OnClickListener {
	public static final int REQ_CODE = 11;

	private ImageView mDisplay;
	private Uri mImageUri;
	private String mPath;

	/**
	 * Holds at most one overlay at a time. It stays null until a face is picked, and
	 * getWaterMarkImage checks it to decide whether to merge anything.
	 */
	private TouchImageView mWaterMarkView = null;
	/**
	 * Created while the activity is constructed, so posted runnables run on that thread's looper,
	 * which is the main thread.
	 */
	private final Handler mHandler = new Handler();

	private RelativeLayout mDisplayLayout;

	private ImageButton mFace_1;
	private ImageButton mFace_2;
	private ImageButton mFace_3;
	private ImageButton mFace_4;
	private ImageButton mFace_5;
	private ImageButton mFace_6;
	private ImageButton mFace_7;
	private ImageButton mFace_8;
	private ImageButton mFace_9;
	private ImageButton mFace_10;
	private ImageButton mFace_11;
	private ImageButton mFace_12;
	private ImageButton mFace_13;
	private ImageButton mFace_14;
	private ImageButton mFace_15;
	private ImageButton mFace_16;
	private ImageButton mFace_17;
	private ImageButton mFace_18;
	private ImageButton mFace_19;

	private Button btnBack;
	private TextView btnStep;
	
	private Button btnPhoto;
	private TextView photoTitle;
	
	private TextView textTitle;
	private Button btnAddfriend;
	
	/**
	 * Order matters: position i holds the drawable for button face(i+1), because onClick passes i
	 * for that button.
	 */
	private int[] mMarkRes_2 = { R.drawable.image_face1,R.drawable.image_face2,R.drawable.image_face3,R.drawable.image_face4,
			R.drawable.image_face5,R.drawable.image_face6,R.drawable.image_face7,R.drawable.image_face8,
			R.drawable.image_face9,R.drawable.image_face10,R.drawable.image_face11,R.drawable.image_face12,
			R.drawable.image_face13,R.drawable.image_face14,R.drawable.image_face15,R.drawable.image_face16,
			R.drawable.image_face17,R.drawable.image_face18,R.drawable.image_face19};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefilter_face);
		// init must run before initView, because initView reads mImageUri to fill the display.
		init();
		initView();
	}

	private void initView() {
		btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
		btnAddfriend.setVisibility(View.GONE);
		btnBack = (Button)findViewById(R.id.btn_back);
		btnStep = (TextView)findViewById(R.id.btn_step);
		photoTitle = (TextView)findViewById(R.id.photo_title);
		textTitle = (TextView) findViewById(R.id.title);

		mDisplayLayout = (RelativeLayout) findViewById(R.id.imagefilter_face_display_layout);

		mDisplay = (ImageView) findViewById(R.id.imagefilter_face_display);

		/*---set display size---*/
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Width is passed for both sides, which gives a square view as wide as the screen.
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		mDisplay.setLayoutParams(params);

		if (mImageUri != null)
			mDisplay.setImageURI(mImageUri);

		mFace_1 = (ImageButton) findViewById(R.id.imagefilter_face_face1);
		mFace_2 = (ImageButton) findViewById(R.id.imagefilter_face_face2);
		mFace_3 = (ImageButton) findViewById(R.id.imagefilter_face_face3);
		mFace_4 = (ImageButton) findViewById(R.id.imagefilter_face_face4);
		mFace_5 = (ImageButton) findViewById(R.id.imagefilter_face_face5);
		mFace_6 = (ImageButton) findViewById(R.id.imagefilter_face_face6);
		mFace_7 = (ImageButton) findViewById(R.id.imagefilter_face_face7);
		mFace_8 = (ImageButton) findViewById(R.id.imagefilter_face_face8);
		mFace_9 = (ImageButton) findViewById(R.id.imagefilter_face_face9);
		mFace_10 = (ImageButton) findViewById(R.id.imagefilter_face_face10);
		mFace_11 = (ImageButton) findViewById(R.id.imagefilter_face_face11);
		mFace_12 = (ImageButton) findViewById(R.id.imagefilter_face_face12);
		mFace_13 = (ImageButton) findViewById(R.id.imagefilter_face_face13);
		mFace_14 = (ImageButton) findViewById(R.id.imagefilter_face_face14);
		mFace_15 = (ImageButton) findViewById(R.id.imagefilter_face_face15);
		mFace_16 = (ImageButton) findViewById(R.id.imagefilter_face_face16);
		mFace_17 = (ImageButton) findViewById(R.id.imagefilter_face_face17);
		mFace_18 = (ImageButton) findViewById(R.id.imagefilter_face_face18);
		mFace_19 = (ImageButton) findViewById(R.id.imagefilter_face_face19);

		btnPhoto = (Button) findViewById(R.id.btn_photo);
		btnPhoto.setVisibility(View.GONE);
		photoTitle.setText("返回");
		textTitle.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		mFace_1.setOnClickListener(this);
		mFace_2.setOnClickListener(this);
		mFace_3.setOnClickListener(this);
		mFace_4.setOnClickListener(this);
		mFace_5.setOnClickListener(this);
		mFace_6.setOnClickListener(this);
		mFace_7.setOnClickListener(this);
		mFace_8.setOnClickListener(this);
		mFace_9.setOnClickListener(this);
		mFace_10.setOnClickListener(this);
		mFace_11.setOnClickListener(this);
		mFace_12.setOnClickListener(this);
		mFace_13.setOnClickListener(this);
		mFace_14.setOnClickListener(this);
		mFace_15.setOnClickListener(this);
		mFace_16.setOnClickListener(this);
		mFace_17.setOnClickListener(this);
		mFace_18.setOnClickListener(this);
		mFace_19.setOnClickListener(this);
	}

	private void init() {
		mPath = getIntent().getStringExtra("path");
		// The same string is later decoded as a file path and used as the base of the output file
		// name.
		mImageUri = Uri.parse(mPath);
	}

	/*---add waterMark_2_view to the displayView---*/
	private void addWaterMark_2(int index) {
		// An index greater than the array length removes the current overlay and leaves none.
		// onClick only passes 0 to 18.
		if (index > mMarkRes_2.length) {
			if (mWaterMarkView != null) {
				mDisplayLayout.removeView(mWaterMarkView);
				mWaterMarkView = null;
			}
			return;
		}

		// Removing the old view before adding the new one keeps at most one sticker in the layout.
		if (mWaterMarkView != null) {
			mDisplayLayout.removeView(mWaterMarkView);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Constant.displayWidth, Constant.displayWidth);
		
		Bitmap bitmap_res = BitmapFactory.decodeResource(this.getResources(),
				mMarkRes_2[index]);
		
		int ww = bitmap_res.getWidth();
		int wh = bitmap_res.getHeight();
		// Stickers that already fit are used at their own size. An oversize one is shrunk to fit
		// and then to 80% of that. For example, with a width of 720 and a 900×600 sticker, the
		// scales are 0.8 and 1.2, the minimum is 0.8, times 0.8 gives 0.64, so the result is
		// 576×384.
		if(ww > Constant.displayWidth || wh > Constant.displayWidth) {
			float scaleWidth = ((float)Constant.displayWidth) / ww;
			float scaleHeight = ((float)Constant.displayWidth) / wh;
			float scale = Math.min(scaleWidth, scaleHeight);
			scale *= 0.8f;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap_res = Bitmap.createBitmap(bitmap_res, 0, 0, ww, wh, matrix, false);
		}
		TouchImageView temp = new TouchImageView(this, bitmap_res);
		// The overlay view gets a displayWidth square of its own, laid over the photo in the same
		// RelativeLayout.
		mDisplayLayout.addView(temp, lp);
		mWaterMarkView = temp;
	}

	private Bitmap getWaterMarkImage() {
		// Decodes the full-resolution file rather than reading the scaled preview in mDisplay.
		Bitmap original = BitmapFactory.decodeFile(mPath);
		if (mWaterMarkView != null) {
			Bitmap mark = mWaterMarkView.CreatNewPhoto();
			Bitmap bitmap = createBitmap(original, mark);
			// Both inputs are recycled once createBitmap has drawn them into its new bitmap. With
			// no overlay, the decoded original is returned unchanged.
			original.recycle();
			mark.recycle();
			return bitmap;
		}
		return original;
	}

	private void backDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("萌宝秀秀");
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setMessage("你确定要取消编辑吗?");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				// The cancel result tells the caller that no edited file was produced.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Dismisses only the dialog, so editing goes on with the overlay intact.
				dialogInterface.cancel();
			}
		});
		dialog.create().show();

	}

	@Override
	public void onBackPressed() {
		// Sends the hardware back key through the same confirmation instead of finishing at once.
		backDialog();
	}

	@Override
	public void onClick(View view) {
		// Maps each face button to its zero-based sticker index. Back asks for confirmation, and
		// step saves and returns.
		switch (view.getId()) {
		case R.id.imagefilter_face_face1:
			addWaterMark_2(0);
			break;
		case R.id.imagefilter_face_face2:
			addWaterMark_2(1);
			break;
		case R.id.imagefilter_face_face3:
			addWaterMark_2(2);
			break;
		case R.id.imagefilter_face_face4:
			addWaterMark_2(3);
			break;
		case R.id.imagefilter_face_face5:
			addWaterMark_2(4);
			break;
		case R.id.imagefilter_face_face6:
			addWaterMark_2(5);
			break;
		case R.id.imagefilter_face_face7:
			addWaterMark_2(6);
			break;
		case R.id.imagefilter_face_face8:
			addWaterMark_2(7);
			break;
		case R.id.imagefilter_face_face9:
			addWaterMark_2(8);
			break;
		case R.id.imagefilter_face_face10:
			addWaterMark_2(9);
			break;
		case R.id.imagefilter_face_face11:
			addWaterMark_2(10);
			break;
		case R.id.imagefilter_face_face12:
			addWaterMark_2(11);
			break;
		case R.id.imagefilter_face_face13:
			addWaterMark_2(12);
			break;
		case R.id.imagefilter_face_face14:
			addWaterMark_2(13);
			break;
		case R.id.imagefilter_face_face15:
			addWaterMark_2(14);
			break;
		case R.id.imagefilter_face_face16:
			addWaterMark_2(15);
			break;
		case R.id.imagefilter_face_face17:
			addWaterMark_2(16);
			break;
		case R.id.imagefilter_face_face18:
			addWaterMark_2(17);
			break;
		case R.id.imagefilter_face_face19:
			addWaterMark_2(18);
			break;
		case R.id.btn_back:
			backDialog();
			break;
		case R.id.btn_step:
			goToNextActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Stretches wm on each axis on its own to exactly the size of src, so its aspect ratio can
	 * change. For example, src 3000×2000 and wm 720×720 give scales of about 4.17 and 2.78, and
	 * the overlay becomes 3000×2000. Returns null when src is null.
	 */
	private Bitmap createBitmap(Bitmap src, Bitmap wm) {
		if (src == null) {
			return null;
		}
		
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = wm.getWidth();
		int wh = wm.getHeight();
		
		float scaleWidth = ((float)w) / ww;
		float scaleHeight = ((float)h) / wh;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(wm, 0, 0, ww, wh, matrix, false);
		
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		cv.drawBitmap(resizeBitmap, 0, 0, null);// 在src的上面把resizeBitmap（已经调整好大小了的resizeBitmap）画入进去
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存all

		cv.restore();

		// Only the scaled copy is recycled here. src and wm are left for the caller, and
		// getWaterMarkImage recycles them.
		resizeBitmap.recycle();

		return newb;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100. If the file already exists, createNewFile leaves
	 * it alone and FileOutputStream truncates it.
	 */
	private void saveDrawableToCache(Bitmap bmap, String fileAbsolutePath) {
		File file = new File(fileAbsolutePath);
		try {
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			try {
				bmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws.
				outStream.close();
			}
		} catch (IOException e) {
			// The IOException is printed and swallowed, so the caller gets no signal that the
			// write failed.
			e.printStackTrace();
		}
	}

	/**
	 * The file write is posted to the main-thread handler, so it runs in a later message after
	 * this method returns. Only the path travels in the result intent, as "path".
	 */
	private void goToNextActivity() {
		final Bitmap photo = getWaterMarkImage();
		// The output name is the input path with a suffix appended, so it lands beside the source
		// file.
		final String wmImagePath = mPath+"_water_mark";
		// photo and wmImagePath are final locals, so the runnable still holds them after finish()
		// has run below.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				saveDrawableToCache(photo, wmImagePath);
			}
		});

		Intent intent = new Intent();
		intent.putExtra("path", wmImagePath);
		// The result must be set before finish(), since the activity delivers it to the caller as
		// it finishes.
		setResult(RESULT_OK, intent);
		finish();
	}
}
