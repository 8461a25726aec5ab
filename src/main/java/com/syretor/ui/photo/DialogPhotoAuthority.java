/*
 * Lets the user choose who can see an upload (public, friends or private), then publishes it.
 * Tapping one of three rows shows only that row's marker and sets a code "0", "1" or "2".
 * Confirming stores the code through MyBean.getInstance() and calls AddpicManager with the id,
 * images, tags and record array read from the bean field, plus the title from the intent. A
 * non-cancelable spinner covers the request and is dismissed in both callbacks. Status 1 opens
 * MainActivity, clears the per-upload data in the bean and closes this screen.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.AddpicManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.MainActivity;
import com.syretor.ui.R;
import com.umeng.analytics.MobclickAgent;

public class DialogPhotoAuthority extends Activity implements View.OnClickListener {

	private Context context;

	/** 选择列表 */
	private Button btnAuthorityAffirm;
	private RelativeLayout layoutOpen;
	private RelativeLayout layoutSecret;
	private RelativeLayout layoutFriends;
	private TextView textOwn;
	private TextView textPrivateshow;
	private TextView selectFriends;

	/**
	 * Stays null until a row is tapped, so confirming without a choice stores null as the
	 * visibility.
	 */
	private String isprivate; // 0：公开，1：好友，2：私密

	public static final int REQ_CODE = 11;

	private MyBean bean;
	private ProgressDialog myDialog;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photoauthority);

		context = this;
		bean = MyBean.getInstance();

		// Null when the caller sends no "title" extra; it is passed to the upload unchanged.
		title = getIntent().getStringExtra("title");

		initView();

	}

	private void initView() {
		textOwn = (TextView) findViewById(R.id.select_own);
		textPrivateshow = (TextView) findViewById(R.id.select_privateshow);
		selectFriends = (TextView) findViewById(R.id.select_friends);
		btnAuthorityAffirm = (Button) findViewById(R.id.btn_authority_affirm);
		layoutOpen = (RelativeLayout) findViewById(R.id.layout_open);
		layoutSecret = (RelativeLayout) findViewById(R.id.layout_secret);
		layoutFriends = (RelativeLayout) findViewById(R.id.layout_friends);

		// All markers start hidden, matching isprivate being unset.
		textOwn.setVisibility(View.GONE);
		textPrivateshow.setVisibility(View.GONE);
		selectFriends.setVisibility(View.GONE);

		btnAuthorityAffirm.setOnClickListener(this);
		layoutOpen.setOnClickListener(this);
		layoutSecret.setOnClickListener(this);
		layoutFriends.setOnClickListener(this);

		/********** 等待对话框 ***********/
		/* 设置myDialog的风格 */
		myDialog = new ProgressDialog(this);
		// Spinner style shows an indeterminate wheel with no progress value.
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		/* 设置Title */
		myDialog.setTitle("提示");
		/* 设置Message */
		myDialog.setMessage("正在发布，请稍候....");
		/* 设置Icon */
		myDialog.setIcon(R.drawable.tips);
		/* 设置可否用“Back”键消失 */
		myDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row shows only its own marker, so a later tap replaces the earlier choice.
		case R.id.layout_open:
			textOwn.setVisibility(View.VISIBLE);
			textPrivateshow.setVisibility(View.GONE);
			selectFriends.setVisibility(View.GONE);
			isprivate = "0";
			break;
		case R.id.layout_friends:
			textOwn.setVisibility(View.GONE);
			textPrivateshow.setVisibility(View.GONE);
			selectFriends.setVisibility(View.VISIBLE);
			isprivate = "1";
			break;
		case R.id.layout_secret:
			textOwn.setVisibility(View.GONE);
			textPrivateshow.setVisibility(View.VISIBLE);
			selectFriends.setVisibility(View.GONE);
			isprivate = "2";
			break;
		case R.id.btn_authority_affirm:
			// Stored before addpic runs because addpic reads the visibility back with
			// bean.getIsprivate().
			MyBean.getInstance().setIsprivate(isprivate);
			this.addpic();
			break;
		default:
			break;
		}
	}

	private void addpic() {
		/* 显示myDialog */
		myDialog.show();
		new AddpicManager(context).toAddpic(bean.getId(), title, bean.getIsprivate(), bean.getImages(), bean.getTagInfoArray1(), bean.getRecordArr(),
				new AddpicManager.CallBack() {

					@Override
					public void onSuccess(int status, String msg) {
						myDialog.dismiss();

						switch (status) {
						// Only status 1 opens MainActivity and clears the per-upload paths, marks,
						// tags and image names, so the next upload starts empty. Status 0 says it
						// failed; any status other than 1 leaves the bean and this screen as they are.
						case 1:
							ToastMsg.info(context, "发布成功");
							MobclickAgent.onEvent(context, "UploadEvent");
							startActivity(new Intent(DialogPhotoAuthority.this, MainActivity.class));
							// The path and mark setters are cleared one by one for indexes 0 to 2.
							bean.setPath0(null);// 最终的本地图片路径
							bean.setPath1(null);
							bean.setPath2(null);
							bean.setJsonmark0(null);// 最终上传图片的坐标点
							bean.setJsonmark1(null);
							bean.setJsonmark2(null);

							bean.setTagInfoArray1(null);// 上传图片所有好友标签的集合
							bean.setImages(null);// 上传图片的名字

							finish();
							break;
						case 0:
							ToastMsg.alert(context, "发布失败");
						default:
							break;
						}
					}

					@Override
					public void onFail() {
						// A failed request leaves the bean and the chosen row as they were, so
						// confirming again resends the same data.
						myDialog.dismiss();
						ToastMsg.alert(context, "请求失败");
					}

				});
	}

}
