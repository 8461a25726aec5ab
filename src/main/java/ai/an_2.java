package ai;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syretor.ui.ImageHelper;
import com.syretor.ui.R;

/**
 * 动态详情列表：第一行是动态的图片，其后是评论（头像、昵称、时间、解码后的内容）。
 */
public class an_2 extends BaseAdapter {
	private final Context context;
	private final ImageLoader imageLoader;
	private al.l_2 dynamic;
	private al.m_2 dynamicList;

	public an_2(Context context, al.l_2 dynamic) {
		this.context = context;
		this.dynamic = dynamic;
		this.imageLoader = ImageHelper.getImageLoader(context);
	}

	public void setDynamicList(al.m_2 dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void setDynamic(al.l_2 dynamic) {
		this.dynamic = dynamic;
	}

	private int headCount() {
		return dynamic == null ? 0 : 1;
	}

	@Override
	public int getCount() {
		int comments = dynamicList == null || dynamicList.commlist == null ? 0 : dynamicList.commlist.size();
		return headCount() + comments;
	}

	@Override
	public Object getItem(int position) {
		return position < headCount() ? dynamic : dynamicList.commlist.get(position - headCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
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
		al.j_2 comment = (al.j_2) getItem(position);
		imageLoader.displayImage(comment.cdnuserimg, (ImageView) convertView.findViewById(R.id.ivUserHead),
				ImageHelper.getHeadOptions());
		((TextView) convertView.findViewById(R.id.tvUserName)).setText(comment.nickname);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(comment.commentime);
		// 服务器返回的评论只有编码内容，解码一次后缓存
		if (comment.Base64content == null && comment.content != null) {
			comment.Base64content = new String(Base64.decode(comment.content, Base64.DEFAULT));
		}
		((TextView) convertView.findViewById(R.id.tvText)).setText(comment.Base64content);
		return convertView;
	}
}
