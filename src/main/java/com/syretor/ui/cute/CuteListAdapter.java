/*
 * Feeds a ListView with picture posts held in one internal list. setData clears that list and
 * appends a fresh page, and addData appends the next page; both end in a single
 * notifyDataSetChanged. Each row shows the poster, baby name, birthday, title, praise count and
 * the picture, which loads with placeholder options. Tapping the picture starts
 * CuteParticularsActivity with the post's id in the "id" extra.
 */
package com.syretor.ui.cute;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syretor.entity.CuteShowEntity;
import com.syretor.ui.ImageHelper;
import com.syretor.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页萌宝秀列表：每行是发图人、宝宝、图片、文字和赞数，点图片进入图片详情。
 */
public class CuteListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter owns this list and never replaces it. addAll copies the callers' elements in, so
	 * later changes to their lists don't reach the rows.
	 */
	private final List<CuteShowEntity> list = new ArrayList<CuteShowEntity>();
	private final DisplayImageOptions options;

	public CuteListAdapter(Context context) {
		this.context = context;
		ImageHelper.getImageLoader(context);
		// The same placeholder is used for loading, an empty URL and a failure, so a recycled row
		// shows the placeholder rather than the previous post's picture while the new one loads.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder)
				.cacheInMemory(true).build();
	}

	/** 换成新的一页（刷新） */
	public void setData(List<CuteShowEntity> list, Context context) {
		// Clearing first makes a refresh replace the rows, and addData then notifies once for both
		// steps.
		this.list.clear();
		addData(list);
	}

	/** 在末尾加上下一页（加载更多） */
	public void addData(List<CuteShowEntity> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cute_listview_item, parent, false);
		}
		final CuteShowEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.text_user)).setText(entity.getNickname());
		((TextView) convertView.findViewById(R.id.text_cuteuser)).setText(entity.getBabyname());
		((TextView) convertView.findViewById(R.id.text_cuteage)).setText(entity.getBabybirthday());
		((TextView) convertView.findViewById(R.id.text_title)).setText(entity.getTitle());
		((TextView) convertView.findViewById(R.id.text_praise)).setText(entity.getPraise());
		ImageView picture = (ImageView) convertView.findViewById(R.id.img_photograph);
		ImageHelper.getImageLoader(context).displayImage(entity.getPicpath(), picture, options);
		// The listener is set on every bind because convertView is recycled; a listener left over
		// from an older bind would open the post that last used this row.
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CuteParticularsActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
