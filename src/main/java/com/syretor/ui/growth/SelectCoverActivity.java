/*
 * Shows the covers available for an album in a grid and passes the user's pick to
 * AlterGrowthActivity. onCreate reads "step" and "number", binds the header views, starts the
 * catalog request with the number, builds the image options and attaches the grid adapter. When
 * the request returns result 1, the returned list replaces mData and the adapter is notified. Each
 * cell loads its image; on a tap handleItemClick starts AlterGrowthActivity with that entry's pid
 * and image plus the unchanged step and number, then finishes this screen.
 */
package com.syretor.ui.growth;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.SelectCoverEntity;
import com.syretor.http.manager.CoverCatalogsManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SelectCoverActivity extends Activity implements View.OnClickListener{
	private MyBean bean;
	private Context context;
	private Button btnBack;		// 返回按钮
	private TextView btnStep;		// 步骤按钮
	private TextView photoTitle;	// 通用标题
	private TextView textTitle;		// 主页标题
	private Button btnAddfriend;	// 好友搜索
	private Button btnPhoto;		// 相册按钮
	private Button btnAdd;			// 添加按钮
	
	private GridView gvMain;	// 封面相册列表
	
	/**
	 * Backing list for GalleryAdapter; only the success callback changes it, by replacing its
	 * whole contents.
	 */
	private List<SelectCoverEntity> mData = new ArrayList<SelectCoverEntity>();
	private String number;	// 和修改相册页面传递
	private String step;
	private GalleryAdapter mAdapter;
	private ProgressDialog myDialog;	// 提示消息框
	
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcover);
		context=this;
		bean=MyBean.getInstance();
		
		Intent in= getIntent();
		step = in.getStringExtra("step");
		number = in.getStringExtra("number");
		
		initView();
		CoverCatalogs();
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.placeholder)
		.showImageForEmptyUri(R.drawable.placeholder)
		.showImageOnFail(R.drawable.placeholder).cacheInMemory()
		.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		
		init();
	}
	
	private void initView(){
		btnBack=(Button) findViewById(R.id.btn_back);
		btnPhoto=(Button) findViewById(R.id.btn_photo);
		btnStep=(TextView) findViewById(R.id.btn_step);
		photoTitle=(TextView) findViewById(R.id.photo_title);
		btnAddfriend=(Button) findViewById(R.id.btn_addfriend);
		btnAdd=(Button) findViewById(R.id.btn_add);
		textTitle=(TextView) findViewById(R.id.title);
		gvMain=(GridView) findViewById(R.id.grid_cover);
		
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		// The step view is hidden, so this screen has no confirm button; a cover is chosen just by
		// tapping its image.
		btnStep.setVisibility(View.GONE);
		textTitle.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);
		photoTitle.setOnClickListener(this);
		
		// step only labels the title here and is handed back unchanged to the edit screen.
		photoTitle.setText(step);
		
		myDialog = new ProgressDialog(context);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("提示");
		myDialog.setMessage("正在刷新，请稍候....");
		myDialog.setIcon(R.drawable.tips);
		myDialog.setCancelable(false);
	}
	private void init() {
		mAdapter = new GalleryAdapter();
		gvMain.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.photo_title:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 到封面相册
	 */
	private void CoverCatalogs(){
		myDialog.show();
		new CoverCatalogsManager(context).tocovercatalogs(bean.getId(),number, 
				new CoverCatalogsManager.CallBack() {
					@Override
					public void onSuccess(int result, String info, String babyname, String babyimg,List<SelectCoverEntity> person) {
						myDialog.dismiss();
						if (result ==1) {
							ToastMsg.info(context, info);
							// Clearing before adding replaces the list rather than appending to
							// it, so a repeated load does not duplicate covers.
							mData.clear();
							mData.addAll(person);
							mAdapter.notifyDataSetChanged();
						} else {
							ToastMsg.alert(context, info);
						}
					}
					
					@Override
					public void onFail() {
						myDialog.dismiss();
						ToastMsg.alert(context, "请求失败");
					}
				});
	}
	

	/**
	 * position is not read; only the entry's pid and image are sent on. The screen switch runs
	 * only when what equals "0", which is the value each grid cell passes.
	 */
	private void handleItemClick(int position, SelectCoverEntity data, String what) {
		
		String picId =data.getPid();
		String bcimg = data.getBabyimg();
		Intent in = new Intent();
		in.putExtra("pid",picId);
		in.putExtra("babyimg",bcimg);
		in.putExtra("step", step);
		in.putExtra("number", number);
		if (what.equals("0")) {
			in.setClass(context, AlterGrowthActivity.class);
			context.startActivity(in);
			finish();
		}
	}
	
	/**
	 * Reads mData directly, so it must be notified after mData changes, as the success callback
	 * does.
	 */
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
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final SelectCoverEntity data = mData.get(position);
			final String bcimg=data.getBabyimg();
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// ImageView is kept in a ViewHolder tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image and the click listener are set on every call, recycled or not, so a reused
			// cell shows and selects the entry at its current position.
			ImageLoader.getInstance().displayImage(bcimg, holder.image, options);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleItemClick(position, data, "0");
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView image;
		}
	}
}
