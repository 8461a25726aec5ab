/*
 * Publishes a local picture. It shows the file named by INTENT_PATH, and on send uploads it
 * through MediaService into a folder named after the current day. It then posts the returned URL
 * with the caption, location and user IDs to ADDPIC_URL. On success it builds a share link from
 * the returned id, optionally shares it through the Wx or Qz path, and finishes with result 1.
 * mengDialog shows each stage and is closed on each end path.
 */
package com.syretor.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class SendImageActivity extends BaseActivity {
	public static final String INTENT_PATH = "INTENT_PATH";

	public static final String ADDPIC_URL = ServerConfig.getUrl() + "/publish/addpic";
	/**
	 * The share link is this prefix followed by the "id" value from the addpic reply.
	 */
	public static final String SHARE_URL = ServerConfig.getUrl() + "/share/index/picid/";
	
	
	String path;			//图片路径
	ImageView ivImage;		//显示图片
	EditText etText;		//拍照说说
	CheckBox cbShareWx;		//微信分享
	/**
	 * When both boxes are checked, only the Wx share runs, because AddpicListener tests cbShareWx
	 * first.
	 */
	CheckBox cbShareQz;		//QQ空间分享
	
	ShareUtil shareUntil;		//分享类
	ImageLoader mImageLoader;
	DisplayImageOptions mImageOptions;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_sendimage;
	}

	@Override
	protected void initView() {
		ivImage = (ImageView) findViewById(R.id.ivImage);
		etText = (EditText) findViewById(R.id.etText);
		cbShareQz = (CheckBox) findViewById(R.id.cbShareQz);
		cbShareWx = (CheckBox) findViewById(R.id.cbShareWx);
	}

	@Override
	protected void initIntent(Intent intent) {
		if (intent != null) {
			path = intent.getStringExtra(INTENT_PATH);
		}
	}

	@Override
	protected void initDate() {
		shareUntil = new ShareUtil(this);
		CreateDialog();
		
		mImageLoader = ImageHelper.getImageLoader(this);
		mImageOptions = ImageHelper.getImageOptions();
	}
	
	@Override
	protected void initViewDate() {
		mImageLoader.displayImage("file://"+path, ivImage,mImageOptions);
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnGoBack:
			this.finish();
			break;
		case R.id.btnSend:
			{
				//这里是通过SDK的"MediaService" 来进行文件的上传，并且取得返回的url后台处理
				MediaService mediaService = AlibabaSDK.getService(MediaService.class);
				// Without the service nothing is uploaded and the screen stays open.
				if (mediaService == null) {
					Toast.makeText(this, "上传图片失败", 1000).show();
					return;
				}
				
				//按日期设置上传目录
				Date date = new Date(System.currentTimeMillis());
				// The folder name is eight digits (four-digit year, then two-digit month and day),
				// formatted in the device's default time zone.
				DateFormat format = new SimpleDateFormat("yyyyMMdd"); 
				String strDate = format.format(date);
				
				UploadOptions.Builder builder = new UploadOptions.Builder();
				builder.dir(strDate);
				
				UploadOptions options = builder.build();
				// The upload result arrives in listener, which starts the second step, netaddpic.
				mediaService.upload(new File(path), "userimg", options, listener);
				mengDialog.show("正在上传");
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Used by WxShareListener to close the dialog and finish with result 1 after a Wx share.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mengDialog.CloseDialog();
			SendImageActivity.this.setResult(1);
			SendImageActivity.this.finish();
		};
	};
	
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        //分享授权回调
	        if (shareUntil != null) {
	        	// A requestCode of 10104 closes the dialog and sets result 1 before the result is
	        	// still forwarded to shareUntil, since finish does not stop this method.
	        	if (requestCode == 10104) {
	        		mengDialog.CloseDialog();
	        		setResult(1);
	        		finish();
				}
	            shareUntil.onResult(requestCode, resultCode, data);
	        }
	    }
	 
	
	UploadListener listener = new UploadListener(){
		@Override
		public void onSuccess(String url) {
			LogUtils.showLog("onSuccess");
			mengDialog.show("正在获取上传后的地址");
			// The caption and the location held in LocationService's static fields go with the
			// uploaded URL; jsonmark is sent empty.
			netaddpic(etText.getText().toString(), LocationService.lng, LocationService.lat, LocationService.address, "", url);
		}
		@Override
		public void onFail(int code, String msg) {
			// A failed upload only logs and closes the dialog; the screen stays open so the user
			// can press send again.
			mengDialog.CloseDialog();
			LogUtils.showLog("error !! " + msg);
		}
		@Override
		public void onProgress(long total, long finish) {
			LogUtils.showLog("total ="+total+" finish ="+finish);
		}
	};
	
	
	com.android.volley.Response.Listener<Result> AddpicListener = new com.android.volley.Response.Listener<Result>() {

		@Override
		public void onResponse(Result response) {
				mengDialog.CloseDialog();
				if (response.status == 1) {
					// dataObj is read as a map of strings. For example, an id of "57" gives
					// SHARE_URL + "57". upfile must be set here before ShareWX or ShareQQZ read
					// it.
					upfile = SHARE_URL + ((Map<String, String>) response.dataObj).get("id");
					if (cbShareWx.isChecked()) {
						ShareWX();
					}else{
						if (cbShareQz.isChecked()) {
							ShareQQZ();
						}else{
							SendImageActivity.this.setResult(1);
							SendImageActivity.this.finish();
						}
					}
				}
		}
	};

	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			mengDialog.CloseDialog();
			Toast.makeText(SendImageActivity.this, "上传图片失败", 1000).show();
		}
	};
	
	
	/**
	 * Numbers are sent as text by string concatenation, and the uid and roleid come from the
	 * application's logged-in user.
	 */
	public void netaddpic(String title,float lng,float lat,String parea,String jsonmark,String uploadFile){
		mengDialog.show("正在上传");
		User mLoginUser = ((MengApplication) getApplication()).LoginUser;
		Map<String, String> Map = new HashMap<String, String>();
		Map.put("uid", mLoginUser.id+"");
		Map.put("title", title);
		Map.put("lng", lng+"");
		Map.put("lat", lat+"");
		Map.put("parea", parea);
		Map.put("upfile", uploadFile);
		Map.put("jsonmark", jsonmark);
		Map.put("roleid", mLoginUser.roleid+"");
		mVolleyManage.VolleyPost(mRequestQueue, ADDPIC_URL, AddpicListener,errorListener, Map,Request.Type.Map);
	}
	
	
	

	/**
	 * Set only by AddpicListener; it is the image and the target link for both share methods.
	 */
	String upfile ;//分享地址
	
	public void ShareWX(){
		UMImage urlImage = new UMImage(this, upfile);
		shareUntil.setImage(urlImage);
		shareUntil.setText("来自萌宝秀秀的分享链接");
		shareUntil.setTargetUrl(upfile);
		shareUntil.shareWX(new WxShareListener());
	}
	
	public void ShareQQZ(){
		UMImage urlImage = new UMImage(this, upfile);
		shareUntil.setImage(urlImage);
		shareUntil.setTitle(getResources().getString(R.string.app_name));
		shareUntil.setText("来自萌宝秀秀的分享链接");
		shareUntil.setTargetUrl(upfile);
		shareUntil.shareQQz(new QzShareListener());
	}
	
	
	
      /**
       * A status of 200 counts as success and 40000 is reported as a cancel; other codes are shown
       * with their number. The listener then unregisters itself and finishes directly, unlike
       * WxShareListener.
       */
      class QzShareListener implements SocializeListeners.SnsPostListener {
        @Override
        public void onStart() {
        }
        @Override
        public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int stCode, com.umeng.socialize.bean.SocializeEntity entity) {
            String showText = "分享";
            if (stCode == 200) {
                showText += "成功";
                Toast.makeText(SendImageActivity.this, showText, Toast.LENGTH_SHORT).show();
            } else if(stCode == 40000) {
                Toast.makeText(SendImageActivity.this, "取消分享QQ", Toast.LENGTH_SHORT).show();
            }else {
                showText += "失败[" + stCode + "] ";
                Toast.makeText(SendImageActivity.this, showText, Toast.LENGTH_SHORT).show();
            }
            shareUntil.mController.unregisterListener(this);
            mengDialog.CloseDialog();
            SendImageActivity.this.setResult(1);
            SendImageActivity.this.finish();
        }
		
    };
      
      class WxShareListener implements SocializeListeners.SnsPostListener {
          @Override
          public void onStart() {
          }
          @Override
          public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int stCode, com.umeng.socialize.bean.SocializeEntity entity) {
              String showText = "分享";
              if (stCode == 200) {
                  showText += "成功.";
                  Toast.makeText(SendImageActivity.this, showText, Toast.LENGTH_SHORT).show();
              } else if(stCode == 40000) {
                  Toast.makeText(SendImageActivity.this, "取消分享微信", Toast.LENGTH_SHORT).show();
              }else {
                  showText += "失败[" + stCode + "] ";
                  Toast.makeText(SendImageActivity.this, showText, Toast.LENGTH_SHORT).show();
              }
              // Finishing goes through handler, which closes the dialog and sets result 1 as the
              // Qz path does.
              handler.sendEmptyMessage(0);
          }
  		
      };
	
}
