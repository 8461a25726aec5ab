/*
 * Collects a user's nickname, sex, city, description and avatar and saves them on the server. This
 * is either first-time setup or, when the INTENT_UPDATE extra is non-zero, an edit. Fields are
 * prefilled from the application's LoginUser, and popup menus set sex, photo source and city
 * through listener objects that receive this activity. A new avatar from camera or album is
 * cropped into HeadFile; on save it is uploaded to the Alibaba media service instead of posting
 * the profile directly. Without a new avatar, the stored image name is posted. A successful
 * response rewrites LoginUser, stores it through UserStore and finishes with result 1.
 */
package com.syretor.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.android.volley.Response;
import com.syretor.ui.myview.CityPopupWindow;
import com.syretor.ui.myview.MengAlertDialog;
import com.syretor.ui.myview.MenuPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 *功能：设置用户信息界面
 */
public  class SetUserinfoActivity extends BaseActivity {
    public static final String INTENT_UPDATE = "INTENT_UPDATE"; 				//获取意图数据的关键字
    public static final String INTENT_USERINFO = "INTENT_USERINFO";
	public static final String SETUSERIFNO_URL = ServerConfig.getUrl() +  "/user/setuserinfo";

	
	Map<Integer, String>  Menuitem_sex; 								//弹出选择性别
	Map<Integer, String>  Menuitem_Photo;							//获取图片获得方式
	
	/**
	 * In setup mode (false), leaving the screen asks for confirmation instead of closing.
	 */
	boolean isUpdate = false; 										// 是否为更新界面 true: 是修改信息

	InputMethodManager mInputMethodManager;  									//软键盘管理者
	
	/* View */
	com.syretor.ui.myview.MenuPopupWindow mPopupWindows_Menu_sex; 			//选择性别弹出框
	com.syretor.ui.myview.MenuPopupWindow mPopupWindows_Menu_Photo; 		//选择图片获得方式弹出框
	com.syretor.ui.myview.CityPopupWindow mPopupWindows_CityMenu;			//城市弹出框
	EditText etNickname;													//昵称
	EditText etRemark;														//个人说明
	Button btnSex;															//性别按钮
	Button btncity;															//现居地
	ImageView ivHead;														//头像
	
	com.syretor.ui.myview.MenuPopupWindow.MenuClickListener onClick_Menu_sex = new SexMenuClick(this);
	com.syretor.ui.myview.MenuPopupWindow.MenuClickListener onClick_Menu_photo = new PhotoMenuClick(this);
	com.syretor.ui.myview.CityPopupWindow.SelectCityOKListener selectCityOKListener = new SelectCityOkListener(this);
	
	/**
	 * onAction handles clicks only while this is false; no line in this class sets it to true.
	 */
	boolean isNet = false; 													//是否允许点击 true：请求网络 不允许点击
	//选择的城市
	City city ;
	//获取的图片路径
	String Path;
	//获取的File文件
    File HeadFile;
    
    @Override
	protected int getLayoutID() {
		return R.layout.activity_setuserinfo;
	}

	@Override
	protected void initView() {
		mPopupWindows_Menu_sex = new MenuPopupWindow(this);
		mPopupWindows_Menu_Photo = new MenuPopupWindow(this);
		mPopupWindows_CityMenu = new CityPopupWindow(this);
		
		etNickname = (EditText) findViewById(R.id.etNickname);
		etRemark = (EditText) findViewById(R.id.etRemark);
		btncity = (Button) findViewById(R.id.btncity);
		btnSex = (Button) findViewById(R.id.btnSex);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		
	}

	@Override
	protected void initIntent(Intent intent) {
		if (intent != null) {
			// Any non-zero value, such as the 1 sent by the settings screen, selects update mode;
			// a null intent keeps setup mode.
			isUpdate = intent.getIntExtra(INTENT_UPDATE, 0) == 0 ? false : true;
		}
	}

	@Override
	protected void initDate() {

		// Keys are menu positions: 0 is man and 1 is woman here; for the photo menu, 0 is camera,
		// 1 is album and 2 is cancel.
		Menuitem_sex = new HashMap<Integer, String>();
		Menuitem_sex.put(0, getResources().getString(R.string.man));
		Menuitem_sex.put(1, getResources().getString(R.string.woman));

		Menuitem_Photo = new HashMap<Integer, String>();
		Menuitem_Photo.put(0, getResources().getString(R.string.photo));
		Menuitem_Photo.put(1, getResources().getString(R.string.photo_album));
		Menuitem_Photo.put(2, getResources().getString(R.string.cancel));
		
		mInputMethodManager  = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		CreateDialog();

	}

	@Override
	protected void initViewDate() {
		
		
		// Each menu is initialised before its items and listener are attached; the city popup only
		// needs its listener.
		mPopupWindows_Menu_sex.init();
		mPopupWindows_Menu_sex.setItem(Menuitem_sex);
		mPopupWindows_Menu_sex.setMenuClick(onClick_Menu_sex);

		mPopupWindows_Menu_Photo.init();
		mPopupWindows_Menu_Photo.setItem(Menuitem_Photo);
		mPopupWindows_Menu_Photo.setMenuClick(onClick_Menu_photo);
		
		mPopupWindows_CityMenu.setSelectCityOKListener(selectCityOKListener);

		initViewUser();
	}
	
	/**
	 * 更新界面UI
	 */
	public void initViewUser()
	{
		// With no logged-in user the form stays as the layout defines it.
		User user = ((MengApplication) getApplication()).LoginUser;
		if(user != null)
		{
		//用户名
		if(user.nickname != null)
			etNickname.setText(user.nickname);
		//个人说明
		if(user.remark != null)
			etRemark.setText(user.remark);
		//性别 0 是未设置
		if(user.sex != 0)
		{
			// Sex 1 shows the man label and any other non-zero value shows the woman label; 0
			// leaves the button text unchanged.
			int resid = (user.sex == 1?R.string.man:R.string.woman);
			btnSex.setText(resid);
		}
		//现居地
		if(user.city != null)
		{
			btncity.setText(user.city);
			// Only the city id is restored, which is enough for the save check and the cid field.
			city = new City();
			city.id = user.cid;
		}
		//用户头像
		if(user.cdnuserimg != null)
		{
			// Keeping the remote URL in Path means a user who already has an avatar gets no hint
			// when saving without a new photo.
			Path = user.cdnuserimg;
			ImageLoader imageLoader = ImageHelper.getImageLoader(this);
			imageLoader.displayImage(Path, ivHead, ImageHelper.getHeadOptions());
		}
		}
	}
	
	public void onAction(View v) {
		if(!isNet)
			switch(v.getId())
			{
			case R.id.btnBack:
				// Matches onKeyDown: setup mode asks before leaving, update mode just closes.
				if (!isUpdate)
					ShowDialog();
				else
					finish();
				break;
			case R.id.ivHead: // 头像图片的点击事件监听
				// Hides the soft keyboard for this window, using etNickname's window token
				// whichever field has focus, so the popup is not covered.
				mInputMethodManager.hideSoftInputFromWindow(etNickname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mPopupWindows_Menu_Photo.show(getWindow().getDecorView());
				break;
			case R.id.btnSex: // 性别
				mInputMethodManager.hideSoftInputFromWindow(etNickname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mPopupWindows_Menu_sex.show(getWindow().getDecorView());
				break;
			case R.id.btncity:
				//收键盘
				mInputMethodManager.hideSoftInputFromWindow(etNickname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				//弹出城市选择框
				mPopupWindows_CityMenu.show(getWindow().getDecorView() );
				break;
			case R.id.btnPreserve:
				onClick_Preserve(v);
				break;
			}
	}
	
	/**
	 * 保存个人信息
	 * @param v
	 */
	public void onClick_Preserve(View v)
	{
		//检查昵称
		if(etNickname.getText().toString().length() <= 0 )
			Toast.makeText(this, R.string.activity_setuserinfo_nickname_Pr, 1000).show();
		else if(btnSex.getText().toString().length() <= 0 )  //检查性别
			Toast.makeText(this, R.string.activity_setuserinfo_sex_Pr, 1000).show();
		else if(btncity.getText().toString().length() <= 0 || city == null)  //现居地
			Toast.makeText(this, R.string.activity_setuserinfo_city_Pr, 1000).show();
		else if(etRemark.getText().toString().length() <= 0 )  //个人说明
			Toast.makeText(this, R.string.activity_setuserinfo_Remark_Pr, 1000).show();
		else
		{
			//头像，只做提示，不阻止保存
			if((HeadFile == null || !HeadFile.exists()) && Path == null)
				Toast.makeText(this, R.string.activity_setuserinfo_head_Pr, 1000).show();
			// Reached only when nickname, sex label, city label and description are non-empty and
			// city is set. A missing avatar only triggers the hint above.
			String nickname = etNickname.getText().toString();
			String remark   = etRemark.getText().toString();
			// Sex comes from the button label: the man string gives 1, and any other non-empty
			// label gives 2.
			int sex = (btnSex.getText().toString().equals(getResources().getString(R.string.man)) ?  1: 2);
			int cid = (city != null ? city.id: 0);
			int uid = mMengApplication.LoginUser.id;
			mengDialog.show(getResources().getString(R.string.net_req));
			// This branch only starts the upload; netSetUserinfo is not called from it.
			if(HeadFile != null)
				UploadImage(HeadFile);
			else {
				User user = ((MengApplication) getApplication()).LoginUser;
				// Resends the stored image name userimg, not the CDN URL held in Path.
				netSetUserinfo(uid, nickname, sex, cid , remark,user.userimg);
			}
		}
	}

	/*
	 * 按键捕获
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open behind the dialog; all
		// other keys keep default handling.
		boolean isOK = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isUpdate) {
				ShowDialog();
				isOK = true;
			} else {
				isOK = super.onKeyDown(keyCode, event);
			}
		} else {
			isOK = super.onKeyDown(keyCode, event);
		}
		return isOK;
	}

	/**
	 * 非更新模式下退出时的确认提示框
	 */
	public void ShowDialog() {
		MengAlertDialog.Builder build = new MengAlertDialog.Builder(this);
		build.setTitle(R.string.dialogTitle);
		build.setMessage("退出将处于未登陆状态，您确认退出吗？");
		// 注册点击监听者
		build.setPositiveButton(R.string.dialogbtnOK, new ExitOkClick(this));
		build.setNegativeButton(R.string.dialogbtnCancel, new ExitCancelClick(this));
		// 显示提示框
		build.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 168: // 摄影
			// resultCode is not checked; the existence test decides whether to crop. HeadFile must
			// already name the capture file, and the crop call replaces it with the crop output.
			if(this.HeadFile != null && this.HeadFile.exists()){
				Uri mUri = Uri.fromFile(HeadFile);
				//对照片进行裁剪
				HeadFile = PhotoHelper.doCropPhoto(this, mUri);
			}
			break;
		case 169: // 相册
			if(data != null)
			{
				// Resolves the picked image to a local path and crops it only if that file exists.
				String Locationpath = PhotoHelper.getNoCropPath(this, data);
				File NoCropFile = new File(Locationpath);
				if(NoCropFile.exists())
				{
					Uri mUri = Uri.fromFile(NoCropFile);
					//对照片进行裁剪
					HeadFile = PhotoHelper.doCropPhoto(this, mUri);
				}
			}
			break;
		case PhotoHelper.REQ_CROP:  // 裁切完成设置UI
			if(this.HeadFile != null && this.HeadFile.exists()){
				//保存的照片
				String Locationpath = "file://"+HeadFile.getPath();
				ImageLoader imageLoader = ImageHelper.getImageLoader(this);
				imageLoader.displayImage(Locationpath, ivHead, ImageHelper.getHeadOptions());
			}
			break;
		}
	}
	
	/**
	 * 设置用户信息的请求监听
	 */
	Response.Listener<Result> SetUserinfoListener = new SetUserinfoResponseListener(this);
	
	/**
	 * 发送昵称 性别 现居地等数据
	 */
	public void netSetUserinfo(
			int id ,
			String nickname , 
			int sex ,
			int cid , 
			String remark,
			String userimg)
				
	{
		Map<String,String> maps = new HashMap<String,String>();
		maps.put("id",        id+"");
		maps.put("nickname",  nickname);
		maps.put("sex",       sex+"");
		maps.put("cid",       cid+"");
		maps.put("remark",    remark);
		// "e" marks an edit of an existing profile and "s" a first-time save, following isUpdate.
		if(isUpdate)
			maps.put("act", "e"); //修改
		else
			maps.put("act", "s"); //保存
		maps.put("userimg", userimg);
		// The error listener is built by mVolleyManage with the net_error message and mengDialog.
		mVolleyManage.VolleyPost(mRequestQueue, SETUSERIFNO_URL, SetUserinfoListener, mVolleyManage.CreateMengErrorListene(this, R.string.net_error, mengDialog), maps, Request.Type.setUserinfo);
	}
	
	/********************************************图形处理*********************************************/
	/**
	 * 上传头像图片
	 * @param f
	 */
	public void UploadImage(File f)
	{
		MediaService mediaService = AlibabaSDK .getService(MediaService.class);
		
		if(mediaService == null)
		{
			mengDialog.showDialogerror("上传图片失败", 2000);
		}else{
			// The upload directory is named after the current day as eight digits (yyyyMMdd), so
			// uploads from the same day share a directory.
			Date time = new Date(System.currentTimeMillis());
			DateFormat format = new SimpleDateFormat("yyyyMMdd");
			// 配置上传参数
			UploadOptions.Builder builder = new UploadOptions.Builder();
			builder.dir(format.format(time));
			// The result arrives through listener, which holds this activity.
			mediaService.upload(f, "userhead" , builder.build() ,listener);
		}
	}
	
	// 事件监听
	UploadListener listener =  new UploadListenerImpl(this);
	
	/******************************************图形处理end*********************************************/

	/**
	 * 处理设置用户信息的结果
	 * @param result
	 */
	public void NetoK_SetUserinfo(Result result)
	{
		// A null result is reported as a network error.
		if(result == null)
		{
			mengDialog.showDialogerror(getResources().getString(R.string.net_error), 2000L);
			return;
		}
		if(result.status == 1)
		{
			// On status 1, dataObj is read as a string map supplying userimg, cdnuserimg,
			// imusername and imuserpwd.
			Map<String, String> Mapdata = (Map<String, String>) result.dataObj;
			String nickname = etNickname.getText().toString();
			String remark   = etRemark.getText().toString();
			// Recomputes sex from the label exactly as onClick_Preserve did, so the stored value
			// matches what was sent.
			int  sex = (btnSex.getText().toString().equals(getResources().getString(R.string.man)) ?  1: 2);
			//如果保存成功，就更新MengApplication中的用户数据
			User user = ((MengApplication) getApplication()).LoginUser;
			user.nickname = nickname;
			user.sex      = sex;
			user.remark   = remark;
			user.userimg  = Mapdata.get("userimg");
			user.cdnuserimg = Mapdata.get("cdnuserimg");
			// city is non-null here because the profile is only posted after the save check
			// passed.
			user.cid = city.id;
			user.city = btncity.getText().toString();
			user.imusername = Mapdata.get("imusername");
			user.imuserpwd  = Mapdata.get("imuserpwd");
			//保存登录用户信息
			UserStore.SaveLoginUser(this,user);
			//成功
			setResult(1);//成功返回
			finish();
		}else {		
			// Any other status shows the server message for 2000 ms and leaves the form open for
			// another try.
			mengDialog.showDialogerror(result.msg, 2000L);
		}
		
	}
	
}
