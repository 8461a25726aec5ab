/*
 * Previews a coloured border on the image at the path extra and saves the chosen one. Each of ten
 * layout buttons maps by index to a colour in COLORS, and the index also sets the border's
 * thickness. frame draws that border on a copy of mSource into mFramed, which is shown. Next
 * writes mFramed as a JPEG beside the input and returns its path.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 边框：给 "path" 的图片加一种边框（颜色与粗细），"下一步"把结果存为新文件并以 "path" 返回。
 */
public class ImageFilterFrameActivity extends Activity implements View.OnClickListener {
	private static final int[] BUTTONS = { R.id.imagefilter_frame_frame1, R.id.imagefilter_frame_frame2,
			R.id.imagefilter_frame_frame3, R.id.imagefilter_frame_frame4, R.id.imagefilter_frame_frame5,
			R.id.imagefilter_frame_frame6, R.id.imagefilter_frame_frame7, R.id.imagefilter_frame_frame8,
			R.id.imagefilter_frame_frame9, R.id.imagefilter_frame_frame10 };
	/** 各边框的颜色，与布局里按钮的颜色相同 */
	private static final int[] COLORS = { 0xFFFFFFFF, 0xFF000000, 0xFFE91E63, 0xFFFFC107, 0xFF4CAF50,
			0xFF2196F3, 0xFF9C27B0, 0xFF795548, 0xFFFF5722, 0xFF9E9E9E };

	private ImageView mDisplay;
	private String mPath;
	private Bitmap mSource;
	private Bitmap mFramed;
	/**
	 * -1 means no border has been chosen; mFramed then stays the source bitmap itself.
	 */
	private int mFrame = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefilter_frame);
		((Button) findViewById(R.id.btn_addfriend)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_photo)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(R.string.frame);
		((TextView) findViewById(R.id.btn_step)).setText(R.string.crop_next_text);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_step).setOnClickListener(this);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		mDisplay = (ImageView) findViewById(R.id.imagefilter_frame_display);
		mPath = getIntent().getStringExtra("path");
		mSource = BitmapFactory.decodeFile(mPath);
		if (mSource == null) {
			ToastMsg.alert(this, "无法读取图片");
			finish();
			return;
		}
		mFramed = mSource;
		mDisplay.setImageBitmap(mSource);
	}

	/** 边框 i：颜色 COLORS[i]，宽度为短边的 1/40、2/40 或 3/40 */
	static Bitmap frame(Bitmap src, int i) {
		// Works on a mutable copy, so drawing never touches mSource and each pick starts from the
		// plain image.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColor(COLORS[i]);
		paint.setStyle(Paint.Style.STROKE);
		// The width is the short side times 1, 2 or 3 fortieths, a pattern that repeats every
		// three indexes, with a floor of 1 px. For an 800×600 image and i = 4, that is 600 × 2 /
		// 40 = 30 px.
		float width = Math.max(1, Math.min(src.getWidth(), src.getHeight()) * (i % 3 + 1) / 40f);
		paint.setStrokeWidth(width);
		// A stroke is centred on its path, so insetting the rectangle by half the width keeps the
		// whole border inside the bitmap.
		new Canvas(out).drawRect(width / 2, width / 2, src.getWidth() - width / 2, src.getHeight() - width / 2, paint);
		return out;
	}

	@Override
	public void onClick(View v) {
		// Border buttons are handled first and return, so the switch below only sees back and
		// next.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				mFrame = i;
				mFramed = frame(mSource, i);
				mDisplay.setImageBitmap(mFramed);
				return;
			}
		}
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_step:
			// With no border chosen, the name ends in _frame-1.jpg and the unchanged image is
			// written.
			String path = mPath + "_frame" + mFrame + ".jpg";
			try {
				FileOutputStream out = new FileOutputStream(path);
				mFramed.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
			} catch (IOException e) {
				ToastMsg.alert(this, "保存图片失败");
				break;
			}
			setResult(RESULT_OK, new Intent().putExtra("path", path));
			finish();
			break;
		default:
			break;
		}
	}
}
