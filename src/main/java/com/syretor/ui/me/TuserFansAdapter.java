/*
 * Binds follower entries to rows that show an avatar, a nickname, a baby name and either a follow
 * button or an "already followed" label, chosen from the entry's isfocus flag. setData swaps the
 * list and getView binds each row, reusing the holder on recycled views. Avatar taps and follow
 * taps both go through handleItemClick with an action code: "2" opens the person's home page, and
 * "0" sends a follow request through UserfocusManager.
 */
package com.syretor.ui.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.TuserFansEntity;
import com.syretor.http.manager.UserfocusManager;
import com.syretor.tool.RoundedCornerTransformation;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TuserFansAdapter extends BaseAdapter {
	
	private List<TuserFansEntity> list = null; 
	private Context context = null; 
	private MyBean bean;
	private Picasso picasso;
	/**
	 * Single option set for avatars: small placeholder, radius 200 so the avatar shows as a
	 * circle.
	 */
	private DisplayImageOptions options;
	 
	public TuserFansAdapter(Context context){
		this.context = context;
		picasso=Picasso.with(context);
		bean=MyBean.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.placeholder_s)
		.showImageForEmptyUri(R.drawable.placeholder_s)
		.showImageOnFail(R.drawable.placeholder_s)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(200))
		.build();
	}
	
	public void setData(List<TuserFansEntity> list,Context context) {
		// The old list is emptied in place, so a caller still holding it sees it empty. When the
		// same list is passed back, clearing is skipped; clearing it would wipe the new rows too.
		if (this.list != null && this.list != list) {
			this.list.clear();
		}
		this.context=context;
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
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
	
	public class ItemView {
		public ImageView praiseonce_img_user;//用户头像
		public TextView praiseonce_text_user,praiseonce_text_cuteuser,praiseonce_text_already,text_cancel;//用户名 //可爱样子//已关注
		public Button praiseonce_text_attention;//关注
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemView mItemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.praiseonce_list_item, null);
			mItemView=new ItemView();
			findView(mItemView,convertView);
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}
		final TuserFansEntity entity=list.get(position);
		ImageLoader.getInstance().displayImage(entity.getUserimg(), mItemView.praiseonce_img_user,options);
		mItemView.praiseonce_text_user.setText(entity.getNickname());
		mItemView.praiseonce_text_cuteuser.setText(entity.getBabyname());
		// The cancel label is always hidden on this list.
		mItemView.text_cancel.setVisibility(View.GONE);
		// "1" shows the label and "0" shows the button. Any other value leaves both views as the
		// recycled row or the layout had them, and a null flag throws here.
		if (entity.getIsfocus().equals("1")) {
			mItemView.praiseonce_text_attention.setVisibility(View.GONE);
			mItemView.praiseonce_text_already.setVisibility(View.VISIBLE);
		}else if(entity.getIsfocus().equals("0")) {
			mItemView.praiseonce_text_attention.setVisibility(View.VISIBLE);
			mItemView.praiseonce_text_already.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind, so they capture this row's position and entity,
		// not those of the row the view was recycled from.
		mItemView.praiseonce_img_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleItemClick(position,entity,"2");				
			}
		});
		final ItemView view = mItemView;
		mItemView.praiseonce_text_attention.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				handleItemClick(position,entity,"0");
				// The row switches to the followed look at once, before the server replies. If the
				// request fails, isfocus stays "0", and the next bind shows the button again.
				view.praiseonce_text_attention.setVisibility(View.GONE);
				view.praiseonce_text_already.setVisibility(View.VISIBLE);
			}
		}); 
		return convertView;
	}

	
	public void findView(ItemView itemView,View convertView){
		itemView.praiseonce_text_already=(TextView) convertView.findViewById(R.id.praiseonce_text_already);
		itemView.praiseonce_text_attention=(Button) convertView.findViewById(R.id.praiseonce_text_attention);
		itemView.praiseonce_img_user=(ImageView) convertView.findViewById(R.id.praiseonce_img_user);
		itemView.praiseonce_text_user=(TextView) convertView.findViewById(R.id.praiseonce_text_user);
		itemView.praiseonce_text_cuteuser=(TextView) convertView.findViewById(R.id.praiseonce_text_cuteuser);
		itemView.text_cancel=(TextView) convertView.findViewById(R.id.text_cancel);
	}
	
	/**
	 * Loads only the first comma-separated path, center-cropped to 100x100 with rounded corners.
	 * Null or empty input falls back to a fixed drawable.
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
	 * The action code is "0" for following and "2" for opening the person's page; any other value
	 * only stores the family ids.
	 */
	private void handleItemClick(final int position,final TuserFansEntity entity,String what){
		Intent intent = new Intent();
		String uid = entity.getUid();
		List<String> famliyid=entity.getFamliyid();
		// The entity's family ids are written into the shared MyBean singleton before either
		// branch runs, so they are set even for a follow tap.
		bean.setFamliyid(famliyid);
		// The uid extra is only used when the home page is opened in the "2" branch.
		intent.putExtra("uid", uid);
		if (what.equals("0")) {
			// Sends the current user id, the target userid, the "list" tag and the current flag.
			// Status 1 sets the entity's flag to "1", so later binds show the followed label; any
			// other status shows the server's message.
			new UserfocusManager(context).touserfocus(bean.getId(), entity.getUserid(), "list",entity.getIsfocus(),new UserfocusManager.CallBack() {			
				@Override
				public void onSuccess(int status, String msg) {
					if (status==1) {
						entity.setIsfocus("1");
						ToastMsg.info(context, "关注成功");
					}else {
						ToastMsg.info(context, msg);
					}
				}			
				@Override
				public void onFail() {
					ToastMsg.info(context, "请求失败");
				}
			});			
		}else if (what.equals("2")) {
			// The context comes from the owning activity through the constructor or setData. A
			// non-activity context would need FLAG_ACTIVITY_NEW_TASK to start the page.
			intent.setClass(context, HomePageActivity.class);	
			context.startActivity(intent);
		}
	}
}
