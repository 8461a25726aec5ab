/*
 * Feeds a list view with praise-message rows, each showing a nickname, a time text, the entry's
 * picture and the sender's avatar. Rows arrive through setData, which swaps the backing list and
 * asks the list to redraw. getView then binds one entity per row, reusing the holder stored on a
 * recycled row. Both images go through the shared ImageLoader singleton, using the two display
 * option sets built in the constructor.
 */
package com.syretor.ui.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.PraisuserMsgEntity;
import com.syretor.tool.RoundedCornerTransformation;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PraisuserMsgAdapter extends BaseAdapter {
	
	private List<PraisuserMsgEntity> list = null; 
	private Context context = null; 
	private Picasso picasso;
	private MyBean bean;
	/**
	 * options rounds corners by 5 pixels behind a large placeholder. optionscircle uses a radius
	 * of 200 with a small placeholder, so on a small avatar the corners meet and the image shows
	 * as a circle.
	 */
	private DisplayImageOptions optionscircle,options;
	 
	public PraisuserMsgAdapter(Context context){
		this.context = context;
		picasso=Picasso.with(context);
		bean=MyBean.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.placeholder)
		.showImageForEmptyUri(R.drawable.placeholder)
		.showImageOnFail(R.drawable.placeholder)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		optionscircle = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.placeholder_s)
		.showImageForEmptyUri(R.drawable.placeholder_s)
		.showImageOnFail(R.drawable.placeholder_s)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(200))
		.build();
	}
	
	/**
	 * Replaces the rows and the context used for inflating. The previous list object, unless it is the
	 * one handed in again, is emptied in place before the new one is stored.
	 */
	public void setData(List<PraisuserMsgEntity> list,Context context) {
		if (this.list != null && this.list != list) {
			this.list.clear();
		}
		this.context=context;
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Before the first setData the list is null, so the count is 0 and the list view draws no
		// rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions are not guarded here; List.get throws for them.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever setData changes the rows.
		return position;
	}
	
	/**
	 * Row holder kept as the view's tag, so a recycled row skips the findViewById lookups.
	 */
	public class ItemView {
		public ImageView praiseonce_img_user,img_msgimg;//用户头像
		public TextView praiseonce_text_user,praiseonce_text_cuteuser;//用户名 //可爱样子
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemView mItemView;
		if (convertView == null) {
			// Inflating with a null parent drops the root's layout params; the SuppressLint above
			// only silences the lint warning about this.
			convertView = LayoutInflater.from(context).inflate(R.layout.praisusermsg_list_item, null);
			mItemView=new ItemView();
			findView(mItemView,convertView);
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}
		// No null check is needed here: the list view only asks for rows while getCount is above
		// 0, and that needs a non-null list.
		final PraisuserMsgEntity entity=list.get(position);
		mItemView.praiseonce_text_user.setText(entity.getNickname());
		// In this layout the second text view carries the praise time, not a second name.
		mItemView.praiseonce_text_cuteuser.setText(entity.getPraisetime());
		// A recycled row's ImageView is re-targeted on every bind, so the old image is replaced. A
		// null or empty path shows the placeholder instead.
		ImageLoader.getInstance().displayImage(entity.getPicpath(), mItemView.img_msgimg,options);
		ImageLoader.getInstance().displayImage(entity.getUserimg(), mItemView.praiseonce_img_user,optionscircle);
		return convertView;
	}
	
	public void findView(ItemView itemView,View convertView){
		itemView.praiseonce_img_user=(ImageView) convertView.findViewById(R.id.praiseonce_img_user);
		itemView.praiseonce_text_user=(TextView) convertView.findViewById(R.id.praiseonce_text_user);
		itemView.praiseonce_text_cuteuser=(TextView) convertView.findViewById(R.id.praiseonce_text_cuteuser);
		itemView.img_msgimg=(ImageView) convertView.findViewById(R.id.img_msgimg);
	}
	
	/**
	 * Only the first comma-separated entry is loaded; for example "a.jpg,b.jpg" loads "a.jpg",
	 * center-cropped to 100x100 with rounded corners. A null or empty string shows the fixed
	 * drawable instead.
	 */
	private void loadImage(String urls,ImageView imageView){
		if(urls!=null&&!urls.equals("")){
			String[] paths=urls.split(",");
			picasso.load(paths[0]).resize(100, 100).centerCrop().placeholder(context.getResources().getDrawable(R.drawable.mm_share_qq)).error(context.getResources().getDrawable(R.drawable.mm_share_qq)).transform(new RoundedCornerTransformation(picasso, 50)).into(imageView);
		}  
		else{
			picasso.load(R.drawable.mm_share_qq).resize(100, 100).centerCrop().into(imageView);
		}
	}
	
	/**
	 * Same first-entry rule as loadImage, but the image is cropped to 150x150, is not rounded and
	 * uses a different fallback drawable.
	 */
	private void loadImagePicpath(String urls,ImageView imageView){
		if(urls!=null&&!urls.equals("")){
			String[] paths=urls.split(",");
			picasso.load(paths[0]).resize(150, 150).centerCrop().placeholder(context.getResources().getDrawable(R.drawable.pic_message_samplephoto)).error(context.getResources().getDrawable(R.drawable.pic_message_samplephoto)).into(imageView);
		}  
		else{
			picasso.load(R.drawable.pic_message_samplephoto).resize(150, 150).centerCrop().into(imageView);
		}
	}
}
