/*
 * Shows the user's profile counts, name and avatar, plus a grid of pictures, all filled from one
 * TuserinFoManager request. onCreateView binds the views and the grid adapter, and
 * onActivityCreated builds the progress dialog and fires the first request. The three tabs,
 * pull-to-refresh and that first call all go through tuserinFo with the current act value. On
 * success the callback writes the counts to the views, copies name, baby name and avatar into the
 * MyBean instance, and replaces mData, the list behind the grid. Grid taps open
 * CuteParticularsActivity with the picture id.
 */
package com.syretor.ui.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.TuserinEntity;
import com.syretor.http.manager.TuserinFoManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.BaseFragment;
import com.syretor.ui.R;
import com.syretor.ui.cute.CuteParticularsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements OnClickListener, OnRefreshListener<ScrollView> {
	private RelativeLayout LayoutMy;
	private LinearLayout layoutMyattention;
	private LinearLayout layoutMyfans;
	private ImageView imgUser;
	private TextView textPicnum;
	private TextView textFansnum;
	private TextView textFocusnum;
	private TextView textMyname;
	private TextView textProvince;
	private GridView gvMain;
	private TextView textOpen;
	private TextView textFriends;
	private TextView textPrivacy;
	private Context context;
	private MyBean bean;
	private ProgressDialog myDialog;
	/**
	 * Reads mData, the list that tuserinFo replaces on each successful response.
	 */
	private GalleryAdapter mAdapter;
	/**
	 * Starts at 1, and every assignment in this class sets it to 1 again, so each request asks for
	 * page 1.
	 */
	private int page = 1;
	private DisplayImageOptions options;
	private DisplayImageOptions optionscircle;
	private int color_hui;
	private int color_lan;
	private View viewSift;
	private View viewAttention;
	private View viewAll;
	/**
	 * Tab filter sent with each request: "0", "1" or "2" for text_open, text_friends and
	 * text_privacy. It starts at "0" to match the first tab.
	 */
	private String act = "0";
	private PullToRefreshScrollView mPullRefreshScrollView;
	private RelativeLayout layoutMefriends;
	private RelativeLayout layoutMemessage;
	private RelativeLayout layoutMesetting;
	private RelativeLayout layoutMequestion;
	private RelativeLayout layoutMeinvite;
	private RelativeLayout layoutAlbumdiy;
	private RelativeLayout layoutMebaby;
	private Button btQuit;
	private RelativeLayout layoutPhoto;
	private Button btnPhoto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		bean = MyBean.getInstance();
		initView(view);
		init();
		// Built here but only read when images are displayed. That happens after the request
		// started in onActivityCreated returns, so both option sets exist before first use. Grid
		// cells get slightly rounded corners (radius 5).
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();

		// A radius of 200 rounds the avatar far more than the grid cells, so a small avatar image
		// shows as a circle.
		optionscircle = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_s)
				.showImageForEmptyUri(R.drawable.placeholder_s)
				.showImageOnFail(R.drawable.placeholder_s).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(200))
				.build();
		return view;
	}

	private void init() {
		mAdapter = new GalleryAdapter();
		gvMain.setAdapter(mAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onClick, the adapter and handleItemClick all use context, so they depend on this having run.
		context = getActivity();
		// 提示框
		myDialog = new ProgressDialog(context);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		myDialog.setTitle("提示");// 设置标题
		myDialog.setMessage("正在刷新，请稍候....");
		myDialog.setIcon(R.drawable.tips);// 设置图标
		// Because the dialog cannot be cancelled, the dismiss() calls in both callbacks of
		// tuserinFo are the only way it closes.
		myDialog.setCancelable(false);
		tuserinFo();
	}

	private void initView(View view) {
		LayoutMy = (RelativeLayout) view.findViewById(R.id.layout_my);
		layoutMyattention = (LinearLayout) view.findViewById(R.id.layout_myattention);
		layoutMyfans = (LinearLayout) view.findViewById(R.id.layout_myfans);
		imgUser = (ImageView) view.findViewById(R.id.img_user);
		textPicnum = (TextView) view.findViewById(R.id.text_picnum);
		textFansnum = (TextView) view.findViewById(R.id.text_fansnum);
		textFocusnum = (TextView) view.findViewById(R.id.text_focusnum);
		textMyname = (TextView) view.findViewById(R.id.text_myname);
		textProvince = (TextView) view.findViewById(R.id.text_province);
		gvMain = (GridView) view.findViewById(R.id.gridView1);
		textOpen = (TextView) view.findViewById(R.id.text_open);
		textFriends = (TextView) view.findViewById(R.id.text_friends);
		textPrivacy = (TextView) view.findViewById(R.id.text_privacy);
		LayoutMy.setOnClickListener(this);
		layoutMyattention.setOnClickListener(this);
		layoutMyfans.setOnClickListener(this);
		imgUser.setOnClickListener(this);
		textOpen.setOnClickListener(this);
		textFriends.setOnClickListener(this);
		textPrivacy.setOnClickListener(this);
		color_lan = getResources().getColor(R.color.rF3635A);
		color_hui = getResources().getColor(R.color.r999999);
		viewSift = view.findViewById(R.id.view_sift_two);
		viewAttention = view.findViewById(R.id.view_attention_two);
		viewAll = view.findViewById(R.id.view_all_two);
		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);

		mPullRefreshScrollView.setOnRefreshListener(this);
		// PULL_FROM_START enables only the pull-down gesture, which calls onRefresh.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_my:
			startActivity(new Intent(context, DataSettingActivity.class));
			break;
		case R.id.img_user:
			startActivity(new Intent(context, MeMessageActivity.class));
			break;
		case R.id.layout_myattention:
			startActivity(new Intent(context, TuserFocusActivity.class));
			break;
		case R.id.layout_myfans:
			startActivity(new Intent(context, TuserFansActivity.class));
			break;
		case R.id.text_open:
			// act is set before tuserinFo so the request already carries the new tab's filter. The
			// colors and indicator views then mark this tab active and the other two inactive; the
			// other two cases mirror this.
			act = "0";
			tuserinFo();
			textOpen.setTextColor(color_lan);
			viewSift.setVisibility(View.VISIBLE);
			textFriends.setTextColor(color_hui);
			viewAttention.setVisibility(View.GONE);
			textPrivacy.setTextColor(color_hui);
			viewAll.setVisibility(View.GONE);
			break;
		case R.id.text_friends:
			act = "1";
			tuserinFo();
			textOpen.setTextColor(color_hui);
			viewSift.setVisibility(View.GONE);
			textFriends.setTextColor(color_lan);
			viewAttention.setVisibility(View.VISIBLE);
			textPrivacy.setTextColor(color_hui);
			viewAll.setVisibility(View.GONE);
			break;
		case R.id.text_privacy:
			act = "2";
			tuserinFo();
			textOpen.setTextColor(color_hui);
			viewSift.setVisibility(View.GONE);
			textFriends.setTextColor(color_hui);
			viewAttention.setVisibility(View.GONE);
			textPrivacy.setTextColor(color_lan);
			viewAll.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 获取个人信息
	private void tuserinFo() {
		// Each call shows the dialog and replaces the grid content instead of appending to it, so
		// the first load, a tab switch and a pull-to-refresh each give a fresh list for the
		// current act.
		myDialog.show();
		new TuserinFoManager(context).toTuserinFo(page, "1000", bean.getId(), act, new TuserinFoManager.CallBack() {

			@Override
			public void onSuccess(String picnum, String fansnum,
					String focusnum, String nickname, String babyname,
					String userimg, List<String> pic, String picpath, List<TuserinEntity> persons) {
				myDialog.dismiss();

				// The counts arrive as strings and are shown as given.
				textPicnum.setText(picnum);
				textFansnum.setText(fansnum);
				textFocusnum.setText(focusnum);
				textMyname.setText(nickname);
				// Copies the name, baby name and avatar url into the MyBean object, keeping it in
				// step with what this screen shows.
				bean.setNickname(nickname);
				textProvince.setText(babyname);
				bean.setBabyname(babyname);
				bean.setUserimg(userimg);
				ImageLoader.getInstance().displayImage(userimg, imgUser,
						optionscircle);

				System.out.println("-----picpath--------" + picpath);
				// A non-null picpath resets page to 1; otherwise picpath is only logged.
				if (picpath != null) {
					page = 1;
				}

				// clear() followed by addAll() swaps the whole list, so 12 old items and 5 new
				// ones leave 5. notifyDataSetChanged then makes the grid redraw from the new list.
				mData.clear();
				mData.addAll(persons);
				mAdapter.notifyDataSetChanged();
				// Ends the pull-to-refresh spinner; onFail does the same, so a failed pull doesn't
				// keep spinning.
				mPullRefreshScrollView.onRefreshComplete();

			}

			@Override
			public void onFail() {
				myDialog.dismiss();
				ToastMsg.alert(context, "请求失败");
				mPullRefreshScrollView.onRefreshComplete();
			}

		});
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id because the entities are not keyed here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TuserinEntity entity = mData.get(position);
			String url = entity.getPicpath();
			final ViewHolder holder;
			// Holder pattern: a new cell is inflated once and its ImageView is kept in the tag,
			// while a recycled cell reuses the stored holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.image_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(url, holder.image, options);
			// The listener is set on every bind, not only when inflating. Otherwise a recycled
			// cell would still open the picture from its old position.
			holder.image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleItemClick(position, entity, "0");
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView image;
		}

	}

	/**
	 * Backing list for GalleryAdapter. It stays one list instance for the fragment's life and is
	 * only emptied and refilled.
	 */
	private List<TuserinEntity> mData = new ArrayList<TuserinEntity>();

	private void handleItemClick(int position, TuserinEntity entity, String what) {
		final String picid = entity.getId();

		Intent intent = new Intent();
		intent.putExtra("id", picid);
		// Only "0", the value the grid passes, opens the details screen. Any other value builds
		// the intent and starts nothing.
		if (what.equals("0")) {
			intent.setClass(context, CuteParticularsActivity.class);
			context.startActivity(intent);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reloads using whatever tab filter act currently holds.
		tuserinFo();
	}

}
