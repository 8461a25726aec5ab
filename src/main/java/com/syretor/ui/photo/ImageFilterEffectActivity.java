/*
 * Lets the user preview colour effects on the image at the path extra and save the chosen one. The
 * effects are ColorMatrix objects built once in a static block. Tapping a gallery thumbnail stores
 * its index in mEffect and redraws mSource through that matrix with apply, so effects never stack.
 * Next applies the chosen matrix to the full source again, writes a JPEG beside the input and
 * returns its path as the result.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 特效：对 "path" 的图片套用一种颜色特效，"下一步"把结果存为新文件并以 "path" 返回。
 */
public class ImageFilterEffectActivity extends Activity implements View.OnClickListener {
	/** 特效缩略图，与 EFFECTS 一一对应 */
	private static final int[] THUMBS = { R.drawable.kx_effects1, R.drawable.kx_effects2, R.drawable.kx_effects3,
			R.drawable.kx_effects5, R.drawable.kx_effects6, R.drawable.kx_effects7, R.drawable.kx_effects8,
			R.drawable.kx_effects10, R.drawable.kx_effects11, R.drawable.kx_effects12 };
	/** 原图、黑白、怀旧、反色、暖色、冷色、明亮、高对比、淡雅、复古 */
	private static final ColorMatrix[] EFFECTS = new ColorMatrix[THUMBS.length];
	static {
		// Every matrix starts as the identity, so index 0 shows the image unchanged and each of
		// the others changes only what it sets.
		for (int i = 0; i < EFFECTS.length; i++) {
			EFFECTS[i] = new ColorMatrix();
		}
		EFFECTS[1].setSaturation(0);
		EFFECTS[2].set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
		// Each colour channel becomes 255 minus itself, so 200 turns into 55; alpha is kept.
		EFFECTS[3].set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
		EFFECTS[4].setScale(1.15f, 1f, 0.85f, 1f);
		EFFECTS[5].setScale(0.85f, 1f, 1.15f, 1f);
		// Adds 40 to each colour channel, and results past 255 are clamped, so 230 becomes 255.
		EFFECTS[6].set(new float[] { 1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0 });
		// Each channel becomes 1.5c − 64. So 128 stays 128, 200 becomes 236, and 40 drops below
		// zero and clamps to 0, which spreads values away from the middle.
		EFFECTS[7].set(new float[] { 1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0 });
		EFFECTS[8].setSaturation(0.4f);
		EFFECTS[9].setSaturation(0);
		// Applies grey first, then index 4's warm scaling on top. postConcat applies its argument
		// after this matrix, using index 4's current values, so this line must stay after index 4
		// is scaled.
		EFFECTS[9].postConcat(EFFECTS[4]);
	}

	private ImageView mDisplay;
	private String mPath;
	private Bitmap mSource;
	private int mEffect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefilter_effect);
		((Button) findViewById(R.id.btn_addfriend)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_photo)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(R.string.effect);
		((TextView) findViewById(R.id.btn_step)).setText(R.string.crop_next_text);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_step).setOnClickListener(this);
		mDisplay = (ImageView) findViewById(R.id.imagefilter_effect_display);
		mPath = getIntent().getStringExtra("path");
		mSource = BitmapFactory.decodeFile(mPath);
		// An unreadable file ends the screen before the gallery is wired, so the rest of the
		// screen can count on mSource being set.
		if (mSource == null) {
			ToastMsg.alert(this, "无法读取图片");
			finish();
			return;
		}
		mDisplay.setImageBitmap(mSource);
		Gallery gallery = (Gallery) findViewById(R.id.galleryFilter);
		gallery.setAdapter(new EffectAdapter());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEffect = position;
				mDisplay.setImageBitmap(apply(mSource, EFFECTS[position]));
			}
		});
	}

	/**
	 * Draws src into a new ARGB_8888 bitmap of the same size, with the matrix as a colour filter;
	 * src itself is left as it was.
	 */
	static Bitmap apply(Bitmap src, ColorMatrix effect) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(effect));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_step:
			// mEffect is still 0 if nothing was tapped, so the output is the original re-encoded.
			// For input a.jpg and effect 3, the file is a.jpg_effect3.jpg.
			String path = mPath + "_effect" + mEffect + ".jpg";
			try {
				FileOutputStream out = new FileOutputStream(path);
				apply(mSource, EFFECTS[mEffect]).compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
			} catch (IOException e) {
				// On a write failure the screen stays open with no result set, so the user can try
				// again.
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

	private class EffectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return THUMBS.length;
		}

		@Override
		public Object getItem(int position) {
			return THUMBS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = convertView != null ? (ImageView) convertView : new ImageView(ImageFilterEffectActivity.this);
			view.setImageResource(THUMBS[position]);
			return view;
		}
	}
}
