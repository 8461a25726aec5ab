/*
 * Places text tags over its own area at points given as fractions of its width and height. addTag
 * turns a fraction pair into pixel margins in editTagInfo, then addTagInfo wraps that record in a
 * TagViewLeft centred horizontally on the point. removeAllTag clears every child, tags included.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syretor.ui.myview.tag.TagInfo;
import com.syretor.ui.myview.tag.TagTextUtils;
import com.syretor.ui.myview.tag.TagView;
import com.syretor.ui.myview.tag.TagViewLeft;

public class TagGroup extends RelativeLayout {

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void removeAllTag() {
		this.removeAllViews();
	}

	/**
	 * 给自己加标签
	 */
	public void addTag(String productName, float pic_x, float pic_y) {
		editTagInfo(productName, pic_x, pic_y);
	}

	/**
	 * Margins come from the view's current size, so tags added before layout, while width and
	 * height are 0, land near the top-left. Example: width 1000 px, pic_x 0.5, scale 2 gives
	 * leftMargin 500 − 30 = 470.
	 */
	private void editTagInfo(String bname, float pic_x, float pic_y) {
		TagInfo ti = new TagInfo();
		ti.bid = 2L;
		ti.bname = bname;
		ti.pic_x = pic_x;
		ti.pic_y = pic_y;
		ti.type = TagInfo.TagType.Undefined;
		ti.leftMargin = (int) (getWidth() * pic_x - 15 * DisplayUtils.Metrics
				.getScale(this.getContext()));
		ti.topMargin = (int) (getHeight() * pic_y - 15 * DisplayUtils.Metrics
				.getScale(this.getContext()));
		ti.rightMargin = 0;
		ti.bottomMargin = 0;
		addTagInfo(ti);
	}

	/**
	 * Estimates tag width as the text width at 12 scaled units plus 32 scaled units, and picks
	 * Right when a tag starting at left would pass the screen's right edge.
	 */
	private TagInfo.Direction getDirection(String text, float left) {
		float len = TagTextUtils.GetTextWidth(text, 12
				* DisplayUtils.Metrics.getScale(getContext()))
				+ 32 * DisplayUtils.Metrics.getScale(getContext());

		if (left + len > DisplayUtils.Metrics.getScreenWidth(this.getContext()))
			return TagInfo.Direction.Right;
		else
			return TagInfo.Direction.Left;
	}

	private void addTagInfo(TagInfo childInfo) {
		TagView childView = new TagViewLeft(this.getContext(), null);
		childView.isMove = false;
		childView.isCompatibilityIos = true;
		childView.setData(childInfo);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Subtracting half the tag's width centres it on leftMargin.
		lp.setMargins(childInfo.leftMargin
				- (int) childView.getTagViewWidth(childInfo.bname) / 2,
				childInfo.topMargin, childInfo.rightMargin,
				childInfo.bottomMargin);

		// Inserts before the current last child; with no children the index is −1, which appends.
		this.addView(childView, this.getChildCount() - 1, lp);
	}
}
