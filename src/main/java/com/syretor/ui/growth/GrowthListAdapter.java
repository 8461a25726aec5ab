/*
 * Backs a list of growth stages: each row shows a stage's name, date and title and loads its face
 * image with Universal Image Loader. The owner supplies rows through setData, which also replaces
 * the context used for inflating rows and starting activities. Tapping a row's image runs
 * handleItemClick, which opens GrowthParticularsActivity with the stage name and number when the
 * name matches one of the listed stages. Row views are reused through an ItemView holder kept as
 * each view's tag.
 */
package com.syretor.ui.growth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.entity.GrowthEntity;
import com.syretor.entity.MyBean;
import com.syretor.http.manager.AddGrowManager;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GrowthListAdapter extends BaseAdapter {

	private List<GrowthEntity> list = null;
	private Context context;
	private Picasso picasso;
	private MyBean bean;
	private DisplayImageOptions options;
	private DisplayImageOptions optionscircle;
	/**
	 * Arguments that addgrow passes to AddGrowManager.toaddgrow.
	 */
	String uid, step, ctime, upfile;

	public GrowthListAdapter(Context context) {
		this.context = context;
		picasso = Picasso.with(context);
		bean = MyBean.getInstance();

		// The 2000 px corner radius is far larger than the row image, so the corners round fully;
		// one placeholder covers loading, an empty URI and a failed load, and results are cached
		// in memory and on disk.
		optionscircle = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_s)
				.showImageForEmptyUri(R.drawable.placeholder_s)
				.showImageOnFail(R.drawable.placeholder_s).cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(2000)).build();

	}

	/**
	 * The context must be an Activity, because handleItemClick starts activities from it without
	 * adding a new-task flag.
	 */
	public void setData(List<GrowthEntity> list, Context context) {
		// Clears the previous list object so no stale rows remain in it; the same-list case is
		// skipped because clearing it would also empty the new data.
		if (this.list != null && this.list != list) {
			this.list.clear();
		}
		this.context = context;
		this.list = list;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached to a ListView before any
		// data has arrived.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		// Only a new row is inflated and has its child views looked up; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.growth_list_item, null);
			mItemView = new ItemView();
			findView(mItemView, convertView);
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}

		// The list is non-null here because getView is only called for positions below getCount.
		final GrowthEntity entity = list.get(position);
		mItemView.text_agegroup.setText(entity.getStepname());
		mItemView.text_time.setText(entity.getImgdate());
		mItemView.text_timestage.setText(entity.getTitle());
		ImageLoader.getInstance().displayImage(entity.getFaceimg(), mItemView.image_record, optionscircle);

		// The listener is set again on every bind, so a recycled row opens the entity now shown in
		// it rather than the one it was first built for.
		mItemView.image_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleItemClick(position, entity, "1", null);

			}
		});

		return convertView;
	}

	/**
	 * Puts the stage name as "step" and the entity's number as "number", the extras
	 * GrowthParticularsActivity reads.
	 */
	private void handleItemClick(final int position, GrowthEntity entity,
			String what, RelativeLayout mImageRootLayout) {
		String step = entity.getStepname();
		Intent intent = new Intent();
		intent.putExtra("step", step);
		intent.putExtra("number", entity.number);

		// Only a what of "1" leads anywhere; each listed stage name gets the same
		// GrowthParticularsActivity target.
		if (what.equals("1")) {

			if (entity.getStepname().equals("出生")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("满月")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("百天")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("半岁")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("一岁")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("二岁")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("三岁")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("四岁")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("五岁")) {

				intent.setClass(context, GrowthParticularsActivity.class);
				context.startActivity(intent);
			} else if (entity.getStepname().equals("六岁")) {

			}

		}

	}

	/**
	 * 添加
	 */
	private void addgrow() {
		new AddGrowManager(context).toaddgrow(uid, step, ctime, upfile,
				new AddGrowManager.CallBack() {

					@Override
					public void onSuccess(int status, String result) {

					}

					@Override
					public void onFail() {

					}

				});
	}

	/**
	 * The ids must exist in growth_list_item, the layout getView inflates.
	 */
	public void findView(ItemView itemView, View convertView) {

		itemView.text_agegroup = (TextView) convertView
				.findViewById(R.id.text_agegroup);
		itemView.text_time = (TextView) convertView.findViewById(R.id.text_time);
		itemView.text_timestage = (TextView) convertView
				.findViewById(R.id.text_timestage);
		itemView.image_record = (ImageView) convertView
				.findViewById(R.id.image_record);
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated row.
	 */
	public class ItemView {
		private TextView text_agegroup;
		private TextView text_time;
		private TextView text_timestage;
		private ImageView image_record;
	}

}
