/*
 * Shows a user's profile page, with counts, name and avatar at the top and a pull-to-refresh grid
 * of pictures below, for the user id passed in the starting intent as "uid". onCreate looks up the
 * views, trims the MyBean family id list, then loads data through tuserinFo, which both refreshes
 * the header and replaces the grid's contents. The three tabs set act to "0", "1" or "2" and
 * reload from page 1. They respond only when the logged-in id equals uid, except for the
 * friends-tab override set in onCreate. Tapping a picture opens CuteParticularsActivity with that
 * picture's id.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.syretor.ui.R;
import com.syretor.ui.cute.CuteParticularsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView> {

	private Context context;
	private GridView gvMain;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private GalleryAdapter mAdapter;
	private View viewSift,viewAttention,viewAll;
	private int color_hui,color_lan;
	private RelativeLayout layoutAlbumdiy,LayoutMy;
	private LinearLayout layoutMyattention,layoutMyfans;
	/**
	 * Page sent with each request. Tab switches and a non-null picpath reset it to 1, and nothing
	 * here increases it.
	 */
	private int page=1;
	/**
	 * Tab selector sent to the server: "0" for text_open, "1" for text_friends, "2" for
	 * text_privacy. It is kept across pull-to-refresh.
	 */
	private String act="0";
	private DisplayImageOptions options,optionscircle;
	private Picasso picasso;
	/**
	 * Backing list of the grid adapter. Each successful load replaces it as a whole rather than
	 * appending to it.
	 */
	private List<TuserinEntity> mData =new ArrayList<TuserinEntity>();
	private TextView photoTitle;
	private Button btnBack,btQuit;
	private TextView title,btnStep;
	private TextView textPicnum,textFansnum,textFocusnum,textMyname,textOpen,textFriends,textPrivacy;
	private TextView textProvince;
	private ImageView imgUser;
	/**
	 * User whose page is shown, taken from the intent. It is compared with the logged-in id to
	 * decide whether the tabs respond.
	 */
	private String uid;
	private MyBean bean;
	private List<String> famliyids,famliyid;
	private Button btnAddfriend,btnPhoto,btnGetcode,btRegister;
	private RelativeLayout layoutMequestion,layoutMemessage,layoutMesetting,layoutMefriends,
						layoutMeinvite,layoutMebaby,layoutPhoto;
	private List<String> array1=new ArrayList<String>();
	private List<String> array2=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepag);
		context=this;
		// initView must run first because it sets bean, which the next lines read.
		initView();
		uid=getIntent().getStringExtra("uid");
		famliyids=bean.getFamliyids();
		famliyid=bean.getFamliyid();
		// This keeps in famliyid only the ids also found in famliyids. For example, famliyid
		// [a,b,c] and famliyids [b,c,d] give notShared [a], so famliyid becomes [b,c]. famliyid is
		// changed in place, and removeAll drops every copy of a repeated id.
		List<String> notShared=new ArrayList<String>();
		notShared.addAll(famliyid);
		notShared.removeAll(famliyids);
		famliyid.removeAll(notShared);
		System.out.println(famliyid);
		// With a non-empty shared list, this listener replaces the one set in initView. The
		// friends tab then loads act "1" even on another user's page, without the own-page check
		// in onClick.
		if (famliyid!=null&&!famliyid.isEmpty()) {
			textFriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act="1";
					page=1;
					tuserinFo();
					textOpen.setTextColor(color_hui);
					viewSift.setVisibility(View.GONE);
					textFriends.setTextColor(color_lan);
					viewAttention.setVisibility(View.VISIBLE);
					textPrivacy.setTextColor(color_hui);
					viewAll.setVisibility(View.GONE);
				}
			});
		}
		// The adapter is attached before the first request so the success callback has an adapter
		// to notify.
		init();
		tuserinFo();
	}
	/**
	 * 初始化
	 */
	 private void init() {
		 mAdapter=new GalleryAdapter();
		 gvMain.setAdapter(mAdapter);
	 }
	 
	 private void initView(){
		 bean=MyBean.getInstance();
		 btnBack=(Button) findViewById(R.id.btn_back);
		 title=(TextView) findViewById(R.id.title);
		 btnStep=(TextView) findViewById(R.id.btn_step);
		 photoTitle=(TextView) findViewById(R.id.photo_title);
		 btnAddfriend=(Button) findViewById(R.id.btn_addfriend);
		 
		 textOpen=(TextView) findViewById(R.id.text_open);
		 textFriends=(TextView) findViewById(R.id.text_friends);
		 textPrivacy=(TextView) findViewById(R.id.text_privacy);

		 btnPhoto=(Button) findViewById(R.id.btn_photo);
		 // The photo and add-friend buttons, step text and title are hidden. The photo title
		 // serves as the page heading and, like the back button, closes the activity.
		 btnPhoto.setVisibility(View.GONE);
		 btnAddfriend.setVisibility(View.GONE);
		 photoTitle.setText("个人主页");
		 photoTitle.setOnClickListener(this);
		 btnStep.setVisibility(View.GONE);
		 title.setVisibility(View.GONE);
		 btnBack.setOnClickListener(this);
		 textOpen.setOnClickListener(this);
		 textFriends.setOnClickListener(this);
		 textPrivacy.setOnClickListener(this);
		 LayoutMy=(RelativeLayout) findViewById(R.id.layout_my);
		 layoutMyattention=(LinearLayout) findViewById(R.id.layout_myattention);
		 layoutMyfans=(LinearLayout) findViewById(R.id.layout_myfans);
		 imgUser=(ImageView) findViewById(R.id.img_user);
		 textPicnum=(TextView) findViewById(R.id.text_picnum);
		 textFansnum=(TextView) findViewById(R.id.text_fansnum);
		 textFocusnum=(TextView) findViewById(R.id.text_focusnum);
		 textMyname=(TextView) findViewById(R.id.text_myname);
		 textProvince=(TextView) findViewById(R.id.text_province);
		 gvMain = (GridView) findViewById(R.id.gridView1);
		 textOpen=(TextView) findViewById(R.id.text_open);
		 textFriends=(TextView) findViewById(R.id.text_friends);
		 textPrivacy=(TextView) findViewById(R.id.text_privacy);
		 color_lan = getResources().getColor(R.color.rF3635A);
	     color_hui = getResources().getColor(R.color.r999999);
		 viewSift = findViewById(R.id.view_sift_two);
		 viewAttention = findViewById(R.id.view_attention_two);
		 viewAll = findViewById(R.id.view_all_two);
		 // Grid pictures use a 5 px corner radius. Avatars use 200 px so they draw as circles.
		 options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder)
				.cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
				.build();
		 optionscircle = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_s)
				.showImageForEmptyUri(R.drawable.placeholder_s)
				.showImageOnFail(R.drawable.placeholder_s)
				.cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(200))
				.build();
		 mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
	     mPullRefreshScrollView.setOnRefreshListener(this);
	     // Only pulling from the top triggers a refresh, so there is no loading of more items from
	     // the bottom.
	     mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	 }
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_open:
			// Each tab works only on the user's own page. It sets act, resets page, reloads,
			// colors its own label with color_lan and shows its underline, while greying the other
			// two labels and hiding their underlines.
			if (bean.getId().equals(uid)) {
			act="0";
			page=1;
			tuserinFo();
			textOpen.setTextColor(color_lan);
			viewSift.setVisibility(View.VISIBLE);
			textFriends.setTextColor(color_hui);
			viewAttention.setVisibility(View.GONE);
			textPrivacy.setTextColor(color_hui);
			viewAll.setVisibility(View.GONE);
			}
			break;
		case R.id.text_friends:
			if (bean.getId().equals(uid)) {
			act="1";
			page=1;
			tuserinFo();
			textOpen.setTextColor(color_hui);
			viewSift.setVisibility(View.GONE);
			textFriends.setTextColor(color_lan);
			viewAttention.setVisibility(View.VISIBLE);
			textPrivacy.setTextColor(color_hui);
			viewAll.setVisibility(View.GONE);
			}
			break;
		case R.id.text_privacy:
			if (bean.getId().equals(uid)) {
			act="2";
			page=1;
			tuserinFo();
			textOpen.setTextColor(color_hui);
			viewSift.setVisibility(View.GONE);
			textFriends.setTextColor(color_hui);
			viewAttention.setVisibility(View.GONE);
			textPrivacy.setTextColor(color_lan);
			viewAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.photo_title:
			finish();
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A refresh reloads with the current act and page, replacing what the grid shows.
		tuserinFo();
	}
	/**
	 * 加载图片列表数据
	 */
	private void tuserinFo(){
		// Sends page, a fixed "1000", the viewed uid and act. The callback fills the header and
		// the grid.
		new TuserinFoManager(context).toTuserinFo(page, "1000", uid, act, new TuserinFoManager.CallBack() {
			
			@Override
			public void onSuccess(String picnum, String fansnum, String focusnum,
					String nickname, String babyname, String userimg,List<String> pic,String picpath,List<TuserinEntity> persons) {
				textPicnum.setText(picnum);
				textFansnum.setText(fansnum);
				textFocusnum.setText(focusnum);
				textMyname.setText(nickname);
				textProvince.setText(babyname);
				ImageLoader.getInstance().displayImage(userimg, imgUser,optionscircle);
				System.out.println("-----picpath--------"+picpath);
				// A non-null picpath resets page to 1 for the next request.
				if (picpath!=null) {
				    page=1;
				}
				// The grid list is cleared and refilled from persons, then the adapter is
				// notified, so each success shows only the latest response.
				mData.clear();
				mData.addAll(persons);
				mAdapter.notifyDataSetChanged();
				// The refresh indicator is stopped on both success and failure so the pull gesture
				// does not stay active.
				mPullRefreshScrollView.onRefreshComplete();
			}
			
			@Override
			public void onFail() {
				ToastMsg.alert(context, "请求失败");
				mPullRefreshScrollView.onRefreshComplete();
			}
		});
	}
	 /**
     * 图片网格适配器
     */
	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads mData directly, so any change to it must be followed by notifyDataSetChanged,
			// as tuserinFo does.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final TuserinEntity entity=mData.get(position);
			String url=entity.getPicpath();
			ViewHolder holder;
			// Recycled cells keep their ImageView in a ViewHolder tag. A new click listener is set
			// on every bind so a tap uses this position's entity.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(url, holder.image,options);
			holder.image.setOnClickListener(new View.OnClickListener() {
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
	 * 图片点击跳转事件
	 * @param position
	 * @param entity
	 */
	private void handleItemClick(int position, TuserinEntity entity,String what) {
		// Only the "0" action, which is the one the grid sends, starts the details screen. The
		// picture id goes as the "id" extra.
		String picid=entity.getId();
		Intent intent=new Intent();
		intent.putExtra("id", picid);
		if(what.equals("0")){
			intent.setClass(context, CuteParticularsActivity.class);
			context.startActivity(intent);
		}
	}
}
