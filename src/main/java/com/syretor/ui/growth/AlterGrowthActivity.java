/*
 * Edits an album's name and cover: it loads the current name and cover from the server, lets the
 * user pick another cover on SelectCoverActivity, and saves both. Its extras are "step" (shown as
 * the title text), "number" (sent with every request) and, when started from the cover picker,
 * "pid" and "babyimg" for the chosen cover. Tapping the cover area hands step and number to the
 * picker and finishes this screen; the picker then starts a fresh instance carrying the choice. A
 * picked cover is shown in onResume and takes precedence over the server's cover, and saving sends
 * the edited name with pid.
 */
package com.syretor.ui.growth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.SelectCoverEntity;
import com.syretor.http.manager.CoverCatalogsManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AlterGrowthActivity extends Activity implements View.OnClickListener{
	private MyBean bean;
	private Context context;
	
	private Button btnBack;		// 返回按钮
	private TextView btnStep;		// 步骤按钮
	private TextView photoTitle;	// 通用标题
	private TextView textTitle;		// 主页标题
	private Button btnAddfriend;	// 好友搜索
	private Button btnPhoto;		// 相册按钮
	private Button btnAdd;			// 添加按钮
	private RelativeLayout layoutAlterCover;	// 选择封面布局
	private EditText editGalname;		// 相册名
	private ImageView imgCoverimg;		// 封面照
	
	private ProgressDialog myDialog;	// 提示消息框
	private DisplayImageOptions options;
	
	/**
	 * Round-trips through SelectCoverActivity and is sent with both the load and the save request.
	 */
	private String number;	// 和选择相册页面传递
	/**
	 * pid and babyimg are only set when this screen was started from SelectCoverActivity after a
	 * cover was tapped.
	 */
	private String pid;
	private String babyimg;
	private String step;
	
	List<SelectCoverEntity> person;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_altergrowth);
		context=this;
		bean=MyBean.getInstance();
		
		Intent in = getIntent();
		step = in.getStringExtra("step");
		number = in.getStringExtra("number");
		pid = in.getStringExtra("pid");
		babyimg = in.getStringExtra("babyimg");
		
		// Shared by onResume and the load callback: a placeholder for loading, empty and failed
		// images, caching in memory and on disk, and corners rounded with a radius of 5.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		initView();
		
		CoverCatalogs();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Runs each time the screen resumes, so a cover chosen in the picker is displayed even
		// before the server's reply arrives.
		if(babyimg!=null){
			ImageLoader.getInstance().displayImage(babyimg, imgCoverimg, options);
		}
	}
	
	private void initView(){
		btnBack=(Button) findViewById(R.id.btn_back);
		btnPhoto=(Button) findViewById(R.id.btn_photo);
		btnStep=(TextView) findViewById(R.id.btn_step);
		photoTitle=(TextView) findViewById(R.id.photo_title);
		btnAddfriend=(Button) findViewById(R.id.btn_addfriend);
		btnAdd=(Button) findViewById(R.id.btn_add);
		textTitle=(TextView) findViewById(R.id.title);
		layoutAlterCover=(RelativeLayout) findViewById(R.id.layout_alter_cover);
		
		editGalname=(EditText) findViewById(R.id.edit_galname);
		imgCoverimg=(ImageView) findViewById(R.id.img_coverimg);
		
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		btnStep.setText("保存");
		photoTitle.setText(step);
		textTitle.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);
		photoTitle.setOnClickListener(this);
		layoutAlterCover.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		
		myDialog = new ProgressDialog(context);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("提示");
		myDialog.setMessage("正在刷新，请稍候....");
		myDialog.setIcon(R.drawable.tips);
		myDialog.setCancelable(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picker starts a new AlterGrowthActivity when a cover is tapped, so this instance
		// finishes instead of waiting for a result; a name typed but not saved is not passed along
		// and the new instance reloads the name from the server.
		case R.id.layout_alter_cover:
			Intent intent=new Intent();
			intent.putExtra("step", step);
			intent.putExtra("number", number);
			intent.setClass(context, SelectCoverActivity.class);
			context.startActivity(intent);
			this.finish();
			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_step:
			savephotobox();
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
					public void onSuccess(int result, String info,String babyname,String babyimg ,List<SelectCoverEntity> pepoleList) {
						myDialog.dismiss();
						// On success the name field is filled from the reply, while the server's
						// cover is shown only when no cover was picked, so the picked cover set in
						// onResume is not replaced.
						if (result ==1) {
							ToastMsg.info(context, info);
							editGalname.setText(babyname);
							// The field is reached through AlterGrowthActivity.this because the
							// callback parameter babyimg hides it.
							if(AlterGrowthActivity.this.babyimg==null || AlterGrowthActivity.this.babyimg.equals(null)){
								ImageLoader.getInstance().displayImage(babyimg, imgCoverimg, options);
							}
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
	
	private void savephotobox(){
		// Trimmed so that leading and trailing spaces are not sent as part of the album name.
		final String albumName = editGalname.getText().toString().trim(); 
		myDialog.show();
		// Sends the "number" extra together with pid, which is null if no cover was picked.
		new CoverCatalogsManager(context).tosavephotobox(bean.getId(),number,albumName,pid, 
				new CoverCatalogsManager.CallBack() {
					@Override
					public void onSuccess(int result, String info,String babyname,String babyimg ,List<SelectCoverEntity> pepoleList) {
						myDialog.dismiss();
						// Success closes the screen; any other result keeps it open with the edits
						// intact so the user can save again.
						if (result ==1) {
							ToastMsg.info(context, info);
							finish();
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
}
