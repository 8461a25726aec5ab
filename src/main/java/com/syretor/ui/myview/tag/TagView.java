/*
 * Base view for one tag. A subclass supplies the layout, which must hold a TextView with id text,
 * and setData shows the tag's name there. getTagViewWidth predicts the tag's width for a text: the
 * width of the text at 12sp, plus 16dp of padding on each side. At density 2 that padding comes to
 * 64 px.
 */
package com.syretor.ui.myview.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretor.ui.R;

/**
 * 一个标签的视图：显示标签名。isMove为true时可拖动（此处不用）；isCompatibilityIos为true时按与iOS端相同的位置规则摆放。
 */
public abstract class TagView extends LinearLayout {
	public boolean isMove;
	public boolean isCompatibilityIos;
	protected TextView textView;

	public TagView(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layout, this, true);
		textView = (TextView) findViewById(R.id.text);
	}

	public void setData(TagInfo info) {
		textView.setText(info.bname);
	}

	/** 显示该文字时标签的宽度（像素）：文字宽加左右各16dp */
	public float getTagViewWidth(String text) {
		float scale = getResources().getDisplayMetrics().density;
		return TagTextUtils.GetTextWidth(text, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics())) + 32 * scale;
	}
}
