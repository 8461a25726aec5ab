/*
 * Backs a list of followed users: each row shows an avatar, a nickname and a baby name, plus a
 * cancel label. setData swaps in the entity list and refreshes, and getView binds one entity per
 * row, reusing recycled row views through an ItemView holder. Taps go to handleItemClick, which
 * first stores the entity's family ids on the shared MyBean singleton. It then either sends an
 * unfollow request through UserfocusManager or opens HomePageActivity for that user.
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
import com.syretor.entity.TuserFocusEntity;
import com.syretor.http.manager.UserfocusManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

// 关注列表适配器
public class TuserFocusAdapter extends BaseAdapter {

	private List<TuserFocusEntity> list = null;
	private Context context;
	private MyBean bean;

	private DisplayImageOptions options;

	public TuserFocusAdapter(Context c) {
		context = c;
		bean = MyBean.getInstance();
		// Avatars use one placeholder for loading, empty URIs and failures, are cached in memory
		// and on disc, and get a 200-pixel corner radius so they usually show as circles.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_s)
				.showImageForEmptyUri(R.drawable.placeholder_s)
				.showImageOnFail(R.drawable.placeholder_s).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(200)).build();
	}

	public void setData(List<TuserFocusEntity> list, Context c) {
		// When a different list is passed, the old list object is emptied in place, so any other
		// reference to it also becomes empty; passing the same list again keeps its contents.
		if (this.list != null && this.list != list) {
			this.list.clear();
		}
		this.context = c;
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		// A null list returns null, but an out-of-range position on a non-null list throws.
		return list != null ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView mItemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.praiseonce_list_item, null);
			mItemView = new ItemView();
			findView(mItemView, convertView);
			convertView.setTag(mItemView);
		} else {
			mItemView = (ItemView) convertView.getTag();
		}

		final TuserFocusEntity entity = list.get(position);
		
		ImageLoader.getInstance().displayImage(
				entity.getUserimg(), 
				mItemView.praiseonce_img_user, options);
		mItemView.praiseonce_text_user.setText(entity.getNickname());
		mItemView.praiseonce_text_cuteuser.setText(entity.getBabyname());
		
		// Visibility is reset on every bind because rows are recycled; a row whose cancel label
		// was hidden by a tap would otherwise stay hidden for whichever entity reuses it.
		mItemView.praiseonce_text_attention.setVisibility(View.GONE);
		mItemView.praiseonce_text_already.setVisibility(View.GONE);
		mItemView.text_cancel.setVisibility(View.VISIBLE);

		mItemView.praiseonce_img_user.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				handleItemClick(position, entity, "2");
			}
		});
		final ItemView view = mItemView;
		mItemView.text_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is hidden right after the request is sent, whatever the request's
				// result, and the row stays in the list until setData is called again.
				handleItemClick(position, entity, "1");
				view.text_cancel.setVisibility(View.GONE);
			}
		});
		return convertView;
	}

	// 列表项控件持有者
	public class ItemView {
		public TextView praiseonce_text_already;
		public Button praiseonce_text_attention;
		public ImageView praiseonce_img_user;
		public TextView praiseonce_text_user;
		public TextView praiseonce_text_cuteuser;
		public TextView text_cancel;
	}

	public void findView(ItemView itemView, View convertView) {
		itemView.praiseonce_text_already = (TextView) convertView
				.findViewById(R.id.praiseonce_text_already);
		itemView.praiseonce_text_attention = (Button) convertView
				.findViewById(R.id.praiseonce_text_attention);
		itemView.praiseonce_img_user = (ImageView) convertView
				.findViewById(R.id.praiseonce_img_user);
		itemView.praiseonce_text_user = (TextView) convertView
				.findViewById(R.id.praiseonce_text_user);
		itemView.praiseonce_text_cuteuser = (TextView) convertView
				.findViewById(R.id.praiseonce_text_cuteuser);
		itemView.text_cancel = (TextView) convertView.findViewById(R.id.text_cancel);
	}

	private void handleItemClick(final int position, TuserFocusEntity entity,
	        String what) {
		Intent intent = new Intent();

		String uid = entity.getUid();
	    List<String> famliyid = entity.getFamliyid();
	    // This runs for every action, so the shared singleton holds the family ids of the last
	    // tapped entity even when only an unfollow was sent.
	    bean.setFamliyid(famliyid);
		intent.putExtra("uid", uid);
		// The uid extra is only used by the "2" branch; any other value of what does nothing
		// beyond updating the family ids.
		if (what.equals("1")) {// 取消
			new UserfocusManager(context).touserfocus(bean.getId(),
					entity.getUid(), "list", "1", new UserfocusManager.CallBack() {

						@Override
						public void onSuccess(int status, String msg) {
							// Status 1 counts as success; any other status shows the server's own
							// message instead.
							if (status == 1) {
								ToastMsg.info(context, "取消成功");
							} else {
								ToastMsg.info(context, msg);
							}
						}

						@Override
						public void onFail() {
							ToastMsg.alert(context, "请求失败");
						}
					});
		} else if (what.equals("2")) {
			intent.setClass(context, HomePageActivity.class);
			context.startActivity(intent);
		}
	}

}
