/*
 * Lists users in a follow list, with avatar, nickname and time on each row, and lets the viewer
 * follow a user not yet followed. setData supplies the list and refreshes the rows. getView binds
 * each row to its FocusMemsgEntity and wires the follow button to handleItemClick, which sends the
 * request through UserfocusManager with the logged-in id from the MyBean singleton. The row
 * switches to the followed state at once. The entity's isfocus flag becomes "1" only when the
 * server answers status 1, and later rebinds follow that flag.
 */
package com.syretor.ui.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.entity.FocusMemsgEntity;
import com.syretor.entity.MyBean;
import com.syretor.http.manager.UserfocusManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FocusMemsgAdapter extends BaseAdapter{
	private Context context;
	private List<FocusMemsgEntity> list=null;
	private DisplayImageOptions options,optionscircle;
    private MyBean bean;
   
    
	public FocusMemsgAdapter(Context context) {
		this.context=context;
        bean=MyBean.getInstance();
                
        // Avatars load with a 200 px corner radius so they draw as circles. The same small
        // placeholder shows while loading, for an empty URI and on failure.
        optionscircle = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.placeholder_s)
		.showImageForEmptyUri(R.drawable.placeholder_s)
		.showImageOnFail(R.drawable.placeholder_s)
		.cacheInMemory()
		.cacheOnDisc().displayer(new RoundedBitmapDisplayer(200))
		.build();
	}
	/**
	 * 给adapter赋值
	 * @param list
	 * @param context
	 */
	public void setData(List<FocusMemsgEntity> list,Context context){
		// The previous list is emptied in place only when a different list object is passed, so a
		// caller still holding the old list sees it empty. Passing the same list again keeps its
		// items.
		if(this.list!=null && this.list!=list){
			this.list.clear();
		}
		this.context=context;
		this.list=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return list!=null?list.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		// Rows are recycled: a new row is inflated and its views looked up once, then kept in the
		// tag as an ItemView for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.praiseonce_list_item, null);
			mItemView = new ItemView();
			findView(mItemView, convertView);
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}
		final FocusMemsgEntity entity = list.get(position);
		mItemView.praiseonce_text_user.setText(entity.getNickname());
		mItemView.praiseonce_text_cuteuser.setText(entity.getFocustime());
		// The cancel view is always hidden in this list.
		mItemView.text_cancel.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(entity.getUserimg(),mItemView.praiseonce_img_user,optionscircle);
		// isfocus must be non-null. Any value other than "1" or "0" leaves both views as the
		// recycled row last set them.
		if(entity.getIsfocus().equals("1")){
			mItemView.praiseonce_text_attention.setVisibility(View.GONE);
			mItemView.praiseonce_text_already.setVisibility(View.VISIBLE);
		}else if (entity.getIsfocus().equals("0")){
			mItemView.praiseonce_text_attention.setVisibility(View.VISIBLE);
			mItemView.praiseonce_text_already.setVisibility(View.GONE);
		}
		// The final copy lets the click listener switch this row's views without waiting for the
		// request.
		final ItemView view = mItemView;
		mItemView.praiseonce_text_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleItemClick(position, entity, "0");
				view.praiseonce_text_attention.setVisibility(View.GONE);
			    view.praiseonce_text_already.setVisibility(View.VISIBLE);
			}
		});
		return convertView;
	}
	
	public void findView(ItemView itemView, View convertView) {
		itemView.praiseonce_text_already=(TextView) convertView.findViewById(R.id.praiseonce_text_already);
		itemView.praiseonce_text_attention=(Button) convertView.findViewById(R.id.praiseonce_text_attention);
		itemView.praiseonce_img_user = (ImageView) convertView.findViewById(R.id.praiseonce_img_user);
		itemView.praiseonce_text_user = (TextView) convertView.findViewById(R.id.praiseonce_text_user);
		itemView.praiseonce_text_cuteuser = (TextView) convertView.findViewById(R.id.praiseonce_text_cuteuser);
		itemView.text_cancel=(TextView) convertView.findViewById(R.id.text_cancel);
    }
	public class ItemView {
		public TextView praiseonce_text_already;
		public Button praiseonce_text_attention;
		public ImageView praiseonce_img_user;
	    public TextView praiseonce_text_user;
	    public TextView praiseonce_text_cuteuser;
	    public TextView text_cancel;
	}
	/**
	 * 关注请求
	 * @param position
	 * @param entity
	 */
	private void handleItemClick(final int position, final FocusMemsgEntity entity,String what) {
		// Only the "0" action sends a request. The entity's current isfocus value goes along with
		// both user ids and the "list" tag.
		if(what.equals("0")){
			new UserfocusManager(context).touserfocus(bean.getId(), entity.getUserid(), "list", entity.getIsfocus(), new UserfocusManager.CallBack() {
				@Override
				public void onSuccess(int status,String body) {
					// Status 1 marks the entity as followed, so the row stays followed after
					// scrolling. Any other status shows the server's body text, and the entity
					// keeps its old flag while the row still shows followed until it is rebound.
					if(status==1){
						entity.setIsfocus("1");
						ToastMsg.info(context, "关注成功");
					}else{
						ToastMsg.info(context, body);
					}
				}
				@Override
				public void onFail() {
					ToastMsg.info(context, "请求失败");
				}
			});
		}
	}
	

}
