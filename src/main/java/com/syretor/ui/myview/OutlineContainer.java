/*
 * A FrameLayout that adds only a context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that JazzyViewPager may wrap a page in; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
