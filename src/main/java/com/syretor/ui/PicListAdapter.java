/*
 * Feeds a ListView with one full-width ImageView per picture URL. setData swaps in the URL list
 * and triggers a redraw. getView reuses or builds an ImageView and hands the URL to the shared
 * image loader, using the display options fetched once in the constructor.
 */
package com.syretor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄影师作品的图片列表，每行一张，宽满屏
 */
public class PicListAdapter extends BaseAdapter {
	private final Context context;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	private List<String> pics = new ArrayList<String>();

	public PicListAdapter(Context context) {
		this.context = context;
		this.imageLoader = ImageHelper.getImageLoader(context);
		this.options = ImageHelper.getImageOptions();
	}

	public void setData(List<String> pics) {
		// A null list becomes an empty one, so getCount and getView never meet null. The caller's
		// list is kept by reference, not copied.
		this.pics = pics == null ? new ArrayList<String>() : pics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		image.setTag(pics.get(position));
		imageLoader.displayImage(pics.get(position), image, options);
		return image;
	}
}
