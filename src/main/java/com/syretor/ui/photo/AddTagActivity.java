/*
 * Shows the photo from the path extra in a square frame as wide as the screen, and lets the user
 * tag it. Lifting a finger on the image opens a name dialog. Confirming records the tag twice: as
 * JSON in mTags and as a tag on the TagGroup overlay. The finish button puts the path and the tag
 * array in the MyBean singleton instead of the intent, then brings PhotoShareActivity forward.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.ui.R;
import com.syretor.ui.myview.TagGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加标签：点照片上一处，输入名字，在该处加一个标签；"完成"把图片（"path"）和它的标签
 * （[{name,x,y}]，x、y 为 0~1 的相对位置）交给发布界面。
 */
public class AddTagActivity extends Activity implements View.OnClickListener {
	private String mPath;
	private TagGroup mTagGroup;
	private final JSONArray mTags = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag);
		mPath = getIntent().getStringExtra("path");
		((Button) findViewById(R.id.btn_addfriend)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_photo)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(R.string.at_tag_info);
		((TextView) findViewById(R.id.btn_step)).setText("完成");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_step).setOnClickListener(this);
		mTagGroup = (TagGroup) findViewById(R.id.tag_layout);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		findViewById(R.id.image_layout).setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		ImageView display = (ImageView) findViewById(R.id.imagefilter_display);
		display.setImageURI(Uri.parse(mPath));
		display.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the up event places a tag, at the touch point as fractions of the view. A
				// tap at (270, 540) on a 1080-pixel view gives (0.25, 0.5). The size check avoids
				// dividing by zero before layout.
				if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0) {
					askTag(event.getX() / v.getWidth(), event.getY() / v.getHeight());
				}
				// The listener consumes every event, including the down; that is what keeps the up
				// event coming to it.
				return true;
			}
		});
	}

	/** 输入标签名的对话框，确定后在 (x,y) 处加标签 */
	private void askTag(final float x, final float y) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.tag_picker_view);
		final EditText name = (EditText) dialog.findViewById(R.id.editText);
		dialog.findViewById(R.id.bnConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = name.getText().toString().trim();
				// A blank name adds nothing but still closes the dialog. The JSON entry is written
				// before the overlay tag. If writing it fails, the method returns with neither
				// added and the dialog left open.
				if (text.length() > 0) {
					try {
						mTags.put(new JSONObject().put("name", text).put("x", x).put("y", y));
					} catch (JSONException e) {
						return;
					}
					mTagGroup.addTag(text, x, y);
				}
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.bnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_step:
			MyBean bean = MyBean.getInstance();
			bean.setPath(mPath);
			bean.setJsonmark(mTags);
			Intent intent = new Intent(this, PhotoShareActivity.class);
			// With these flags, an existing PhotoShareActivity in the task comes to the front and
			// the screens above it are closed, instead of a new copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
