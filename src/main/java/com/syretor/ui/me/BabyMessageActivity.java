/*
 * Edits the family profile held in the MyBean singleton: avatar, nickname, baby name, birthday
 * text and relation. The avatar can come from the camera or the gallery, then goes through a crop
 * step, and the static ImageUtils fields imageUriFromCamera and cropImageUri carry the image from
 * one step to the next. Saving checks the fields, picks the cropped image path or the existing
 * avatar URL, and sends everything through DataFillManager. The screen closes only when the server
 * answers with is_succ equal to 1.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.DataFillManager;
import com.syretor.tool.CameraUtil;
import com.syretor.tool.ImageUtils;
import com.syretor.tool.RoundedCornerTransformation;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.MainActivity;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BabyMessageActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private Button btnSaves;
	private Button btnPhoto;
	private TextView btnStep;
	private TextView photoTitle;
	private Button btnAddfriend;
	private TextView title;
	private MyBean bean;
	private TextView textStatus;
	private TextView textEdbabysize;
	private EditText editManame;
	private EditText editBabyname;
	private ImageView imgUser;
	private TextView textTitle;

	/**
	 * Hold the untrimmed field texts from the last save that got past the first two checks; the
	 * request sends the trimmed copies.
	 */
	private String editmaname = null, editbabyname = null;
	private ProgressDialog myDialog;
	private String path;
	/**
	 * Passed unchanged as the action argument of toDataFill.
	 */
	private String act = "stardard";//默认修改
	private Context context;
	private DisplayImageOptions optionscircle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babymsg);
		context = this;
		bean = MyBean.getInstance();
		// One placeholder serves for loading, an empty URI and a failed load; images are cached in
		// memory and on disk.
		optionscircle = new DisplayImageOptions.Builder()
				// 加载中图片
				.showStubImage(R.drawable.placeholder_s)
				.showImageForEmptyUri(R.drawable.placeholder_s)
				.showImageOnFail(R.drawable.placeholder_s).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(2000))
				.build();
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnPhoto = (Button) findViewById(R.id.btn_photo);
		btnStep = (TextView) findViewById(R.id.btn_step);
		photoTitle = (TextView) findViewById(R.id.photo_title);
		btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
		title = (TextView) findViewById(R.id.title);

		textStatus = (TextView) findViewById(R.id.text_status);
		textEdbabysize = (TextView) findViewById(R.id.text_edbabysize);
		editManame = (EditText) findViewById(R.id.edit_maname);
		editBabyname = (EditText) findViewById(R.id.edit_babyname);
		imgUser = (ImageView) findViewById(R.id.img_data_user);
		btnSaves = (Button) findViewById(R.id.btn_saves);

		title.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		btnStep.setVisibility(View.GONE);

		photoTitle.setText("宝宝信息");

		btnBack.setOnClickListener(this);
		photoTitle.setOnClickListener(this);
		imgUser.setOnClickListener(this);
		btnSaves.setOnClickListener(this);

		ImageLoader.getInstance()
				.displayImage(bean.getUserimg(), imgUser, optionscircle);
		textEdbabysize.setText(bean.getBabysize());
		editManame.setText(bean.getNickname());
		editBabyname.setText(bean.getBabyname());
		// Codes 1 to 6 map to a label; any other code leaves the layout's text, and a null
		// relation would throw here.
		if (bean.getRelation().equals("1")) {
			textStatus.setText("爸爸");
		} else if (bean.getRelation().equals("2")) {
			textStatus.setText("妈妈");
		} else if (bean.getRelation().equals("3")) {
			textStatus.setText("爷爷");
		} else if (bean.getRelation().equals("4")) {
			textStatus.setText("奶奶");
		} else if (bean.getRelation().equals("5")) {
			textStatus.setText("外公");
		} else if (bean.getRelation().equals("6")) {
			textStatus.setText("外婆");
		}

		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("提示");
		myDialog.setMessage("正在登录到服务器，请稍候....");
		myDialog.setIcon(R.drawable.tips);
		myDialog.setCancelable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_data_user:
			showImagePickDialog();
			break;
		case R.id.btn_saves:
			toLogin();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.photo_title:
			finish();
			break;
		}

	}

	public void showImagePickDialog() {
		String title = "获取图片方式";
		// The dialog's which index follows this array: 0 opens the camera, 1 the gallery.
		String[] choices = new String[] { "拍照", "从手机中选择" };
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(choices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:// 拍照
							ImageUtils.openCameraImage(BabyMessageActivity.this);
							break;
						case 1:// 从手机中选择
							ImageUtils.openLocalImage(BabyMessageActivity.this);
							break;
						}
					}
				}).setNegativeButton("返回", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at any step returns here, so a cancelled crop keeps the earlier cropImageUri.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		switch (requestCode) {
		// Request codes must match those ImageUtils starts with: 5001 camera, 5002 gallery, 5003
		// crop. The first two feed the crop, whose result is previewed.
		case 5001:  //拍照
           if (ImageUtils.imageUriFromCamera != null) {
				ImageUtils.cropImage(BabyMessageActivity.this, ImageUtils.imageUriFromCamera);
			}
			break;
		case 5002: //从手机中选择
			if (data != null && data.getData() != null) {
				ImageUtils.cropImage(BabyMessageActivity.this, data.getData());
			}
			break;
		case 5003: //裁剪图片
			if (ImageUtils.cropImageUri != null) {
				Picasso picasso = Picasso.with(this);
				// Preview only: a 100 by 100 centre crop rounded with radius 50, with the avatar
				// placeholder shown while loading and on error.
				picasso.load(ImageUtils.cropImageUri).centerCrop()
						.resize(100, 100).placeholder(R.drawable.register_avatar_b)
						.error(R.drawable.register_avatar_b).transform(new RoundedCornerTransformation(picasso,50.0F)).into(imgUser);
			}
			break;
		default:
			break;
		}
	}

	private void toLogin() {

		// Trimming makes whitespace-only input count as blank; the checks stop at the first blank
		// field with a toast.
		String editmaname1 = editManame.getText().toString().trim();
		if (editmaname1.equals("") || editmaname1 == null) {
			ToastMsg.alert(context, "请输入用户昵称");
			return;
		}

		String editbabyname1 = editBabyname.getText().toString().trim();
		if (editbabyname1.equals("") || editbabyname1 == null) {
			ToastMsg.alert(context, "请输入宝宝萌名");
			return;
		}

		if (!editmaname1.equals(editmaname)
				|| !editbabyname1.equals(editbabyname)) {
			editmaname = editManame.getText().toString();
			editbabyname = editBabyname.getText().toString();
		}

		String textEdbabysize1 = textEdbabysize.getText().toString().trim();
		if (textEdbabysize1.equals("") || textEdbabysize1 == null) {
			ToastMsg.alert(context, "请输入宝宝生日");
			return;
		}

		// The label is checked only for being non-blank; the request sends the relation code from
		// the bean.
		String textStatus1 = textStatus.getText().toString().trim();
		if (textStatus1.equals("") || textStatus1 == null) {
			ToastMsg.alert(context, "请输入与宝宝的关系");
			return;
		}

		Intent intent = new Intent();
		// Any crop held in ImageUtils is uploaded as a local file path; without one, the existing
		// avatar URL is sent again.
		if (ImageUtils.cropImageUri != null) {
			path = CameraUtil.getRealPathFromURI(context,ImageUtils.cropImageUri);
		} else if (ImageUtils.cropImageUri == null) {
			path = bean.getUserimg();
		}

          // The dialog cannot be cancelled, and both callbacks dismiss it.
          myDialog.show();

		new DataFillManager(context).toDataFill(bean.getId(), editmaname1,
				editbabyname1, textEdbabysize1, path,act, bean.getRelation(),
				new DataFillManager.CallBack() {

					@Override
					public void onSuccess(int is_succ, String message,
							String nickname, String babyname,
							String babybirthday, String relation,
							List<String> images) {
						myDialog.dismiss();
                        // On any other value the server message is shown and the screen stays open
                        // for another try.
                        if(is_succ==1){
						   ToastMsg.info(context, "修改成功");
                            finish();
						}else{
                           ToastMsg.alert(context, message);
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
