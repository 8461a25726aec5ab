/*
 * Feeds a ListView with an optional head row showing the post's picture, followed by one row per
 * comment from the attached DynamicList. The head row exists only while a Dynamic is set, so
 * headCount shifts every comment position by 0 or 1. Both setters only store the new data, and the
 * caller must call notifyDataSetChanged to refresh the list.
 */
package com.syretor.ui;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 动态详情列表：第一行是动态的图片，其后是评论（头像、昵称、时间、解码后的内容）。
 */
public class DynamicAdapter extends BaseAdapter {
	private final Context context;
	private final ImageLoader imageLoader;
	private Dynamic dynamic;
	private DynamicList dynamicList;

	public DynamicAdapter(Context context, Dynamic dynamic) {
		this.context = context;
		this.dynamic = dynamic;
		this.imageLoader = ImageHelper.getImageLoader(context);
	}

	public void setDynamicList(DynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	private int headCount() {
		return dynamic == null ? 0 : 1;
	}

	@Override
	public int getCount() {
		// A missing list or comment list counts as zero comments; for example, a set post with 3
		// comments gives 4 rows.
		int comments = dynamicList == null || dynamicList.commlist == null ? 0 : dynamicList.commlist.size();
		return headCount() + comments;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the post when one is set; otherwise positions map straight onto commlist.
		return position < headCount() ? dynamic : dynamicList.commlist.get(position - headCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep a recycled picture row from being handed to the comment branch of
		// getView, and the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < headCount() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_userdetail_pic, parent, false);
			}
			imageLoader.displayImage(dynamic.cdnpath, (ImageView) convertView.findViewById(R.id.ivPic),
					ImageHelper.getImageOptions());
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_userdetail_comment, parent, false);
		}
		Comment comment = (Comment) getItem(position);
		imageLoader.displayImage(comment.cdnuserimg, (ImageView) convertView.findViewById(R.id.ivUserHead),
				ImageHelper.getHeadOptions());
		((TextView) convertView.findViewById(R.id.tvUserName)).setText(comment.nickname);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(comment.commentime);
		// 服务器返回的评论只有编码内容，解码一次后缓存
		if (comment.Base64content == null && comment.content != null) {
			// The decoded bytes become text in the platform default charset.
			comment.Base64content = new String(Base64.decode(comment.content, Base64.DEFAULT));
		}
		((TextView) convertView.findViewById(R.id.tvText)).setText(comment.Base64content);
		return convertView;
	}
}
