/*
 * A tag view built from the tag_view_left layout; it adds nothing beyond TagView.
 */
package com.syretor.ui.myview.tag;

import android.content.Context;
import android.util.AttributeSet;

import com.syretor.ui.R;

/** 文字在圆点右边的标签 */
public class TagViewLeft extends TagView {
	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.tag_view_left);
	}
}
