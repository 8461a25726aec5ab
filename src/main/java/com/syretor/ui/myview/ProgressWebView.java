/*
 * WebView with a thin horizontal progress bar placed over its top edge. The bar is a child
 * positioned with absolute coordinates. setProgress updates it and hides it at 100, and
 * onScrollChanged moves it to the current scroll offset so it stays at the top of the visible
 * area.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Full width and 5 pixels high, not dp, placed at 0,0 in content coordinates.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 5, 0, 0);
        progressbar.setLayoutParams(params);
        addView(progressbar);
    }

    public void setProgress(int progress) {
        // A value of 100 counts as finished and hides the bar; any other value shows it again, so
        // a later load brings the bar back.
        if (progress == 100) {
            progressbar.setVisibility(GONE);
        } else {
            if (progressbar.getVisibility() == GONE)
                progressbar.setVisibility(VISIBLE);
            progressbar.setProgress(progress);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        //让进度条跟随滚动，保持在可见区域顶部
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar
                .getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);

        super.onScrollChanged(l, t, oldl, oldt);

    }

}
