/*
 * Turns a list of GrowthAlbumEntity items into rows that show each item's babyimg picture and
 * ctime text. It uses the holder pattern, so recycled rows skip findViewById. setData swaps in the
 * caller's list and context and then notifies. Until setData is first called the list is null and
 * the adapter reports no rows.
 */
package com.syretor.ui.growth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.entity.GrowthAlbumEntity;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 某一成长阶段的照片：每行一张照片和它的拍摄时间
 */
public class GrowthParticularsAdapter extends BaseAdapter {

	/**
	 * This holds the caller's list itself, not a copy, so the rows follow changes to it after the
	 * next notify.
	 */
	private List<GrowthAlbumEntity> list = null;
	private Context context;
	private DisplayImageOptions options;

	public GrowthParticularsAdapter(Context context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * From here on, getView inflates rows with this new context.
	 */
	public void setData(List<GrowthAlbumEntity> list, Context context) {
		this.context = context;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.growthparticulars_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_view);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			// The holder is stored as the row's tag, so a recycled convertView gets its views back
			// from getTag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GrowthAlbumEntity entity = list.get(position);
		holder.time.setText(entity.getCtime());
		ImageLoader.getInstance().displayImage(entity.getBabyimg(), holder.image, options);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView time;
	}
}
