/*
 * Backs a list of growth-stage rows. setData swaps in a list of GrowthEntity and refreshes the
 * view, and getCount, getItem and getView all read from that list. getView binds each row's stage
 * name, image date and title into views held in an ItemView holder. Tapping a row's record image
 * goes to handleItemClick, which picks a short numbered toast from the stage name. The list and
 * the context are replaced together by setData, and getView indexes the list without a null check,
 * so a list must be set before rows are drawn.
 */
package com.syretor.growth;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GrowthListAdapter extends BaseAdapter{
	
	private List<GrowthEntity> list = null;
	private Context context;
	private Picasso picasso;
	private MyBean bean;
	String uid,step,ctime,upfile;
	
	private DisplayImageOptions options;
	private DisplayImageOptions optionscircle;
	
	public GrowthListAdapter(Context context) {
		this.context = context;
		picasso = Picasso.with(context);
		bean = MyBean.getInstance();
		
		// Options load from the memory and disc caches, scale EXACTLY to the target view, and
		// round the corners with a radius of 2000 pixels; one placeholder serves for loading, an
		// empty URI and a failure.
		optionscircle = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_s)
				.showImageForEmptyUri(R.drawable.placeholder_s)
				.showImageOnFail(R.drawable.placeholder_s).cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(2000)).build();
		
	}
	
	public void setData(List<GrowthEntity> list,Context context){
		// The old list is cleared only when a different list object arrives. Passing the same list
		// again keeps its items, because clear() would otherwise empty the data just handed in.
		// Note that the caller's previous list object is emptied in place.
		if (this.list != null && this.list != list) {
			this.list.clear();
		}
		this.context = context;
		this.list = list;
		// Makes the attached list view call getCount and getView again against the new list.
		notifyDataSetChanged();
	}
	
	/**
	 * Row holder, stored as the row view's tag, so a recycled row reuses its looked-up views
	 * instead of searching again.
	 */
	public class ItemView{
		private TextView text_agegroup,text_time;
        private TextView text_timestage;
        private ImageView image_record;
	}

	@Override
	public int getCount() {
		// With no list set yet, the adapter reports zero rows, so the list view draws nothing
		// instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an item's id changes whenever the list order
		// changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		// A row is inflated only when no recycled view is offered. Inflating with a null root
		// means the row layout's own root layout params are not resolved against the parent.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.growth_list_item, null);
			mItemView = new ItemView();
			findView(mItemView,convertView);
			convertView.setTag(mItemView);
		}else{
			mItemView = (ItemView)convertView.getTag();
		}
		// position comes from getCount, so it stays in bounds as long as every change to the list
		// is followed by notifyDataSetChanged.
		final GrowthEntity entity = list.get(position);
		
		mItemView.text_agegroup.setText(entity.getStepname());
		
		mItemView.text_time.setText(entity.getImgdate());
		
		mItemView.text_timestage.setText(entity.getTitle());
		
		//记录图片点击
		mItemView.image_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleItemClick(position,entity,"1",null);
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Only the action "1" is handled. The stage name is compared against fixed names in turn, and
	 * each match shows its own toast, "1" for the first through "9" for the ninth. The last named
	 * stage and any unknown name show nothing. getStepname must not be null, or equals throws.
	 */
	private void handleItemClick(int position,GrowthEntity entity,String what,RelativeLayout mImageRootLayout) {
		if (what.equals("1")) {
			if (entity.getStepname().equals("出生")) {
				ToastMsg.alert(context, "1");
			}else if (entity.getStepname().equals("满月")) {
				ToastMsg.alert(context, "2");
			}else if (entity.getStepname().equals("百天")) {
				ToastMsg.alert(context, "3");
			}else if (entity.getStepname().equals("半岁")) {
				ToastMsg.alert(context, "4");
			}else if (entity.getStepname().equals("一岁")) {
				ToastMsg.alert(context, "5");
			}else if (entity.getStepname().equals("二岁")) {
				ToastMsg.alert(context, "6");
			}else if (entity.getStepname().equals("三岁")) {
				ToastMsg.alert(context, "7");
			}else if (entity.getStepname().equals("四岁")) {
				ToastMsg.alert(context, "8");
			}else if (entity.getStepname().equals("五岁")) {
				ToastMsg.alert(context, "9");
			}else if (entity.getStepname().equals("六岁")) {
			}
		}
	}
	
	private void addgrow() {
		AddGrowManager am = new AddGrowManager(context);
		am.toaddgrow(uid, step , ctime, upfile, new AddGrowManager.CallBack() {
			
			@Override
			public void onSuccess(int status, String msg) {
			}
			
			@Override
			public void onFail() {
			}
		});
	}

	
	/**
	 * Looks up the four row views once per inflated row. The row layout must contain these ids, or
	 * binding in getView throws on a null field.
	 */
	public void findView(ItemView itemView,View convertView){
		itemView.text_agegroup = (TextView)convertView.findViewById(R.id.text_agegroup);
		itemView.text_time = (TextView)convertView.findViewById(R.id.text_time);
		itemView.text_timestage = (TextView)convertView.findViewById(R.id.text_timestage);
		itemView.image_record = (ImageView)convertView.findViewById(R.id.image_record);
	}

}
