/*
 * Lets the user gather up to three photos for a post and shows them in a Gallery backed by the
 * shared KXApplication.mAlbumList. It then passes the typed text to DialogPhotoAuthority and can
 * open the Umeng share panel for WeChat Moments or QZone. Paths and tag marks live in the MyBean
 * object in three slots. takePending moves a pending path and mark into the first empty slot,
 * images mirrors the path slots, and onResume rebuilds mAlbumList from images, storing each
 * entry's slot index. Edits from ImageFilterActivity and deletions from the gallery both go
 * through setSlot, which keeps images, the bean and the tag array in step.
 */
package com.syretor.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.tool.KXApplication;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PhotoShareActivity extends Activity implements View.OnClickListener{

	private Context context;
	private Gallery mDisplay;
	private ImageView mDisplaySingle;
	private GalleryAdapter mAdapter;
	private TextView mAlbum,weixinOn,weixinOff,qqOn,qqOff;
	private String[] mAlbums={"手机相册"};
	private int mAlbumPosition;
	private TextView textIsprivate,photoTitle,textTitle;
	private EditText editTalk;
	private String mCurrentPath;
	private int mCurrentPosition;
	private Bitmap bitmap;
	private MyBean bean;
	private String title;
	private Button btnBack,btnPhoto,btnAddphoto,btnAddfriend;
	private TextView  btnStep;
	private RelativeLayout photoAuthority;
	/**
	 * Index i holds the path of slot i, or null when the slot is empty; it is kept equal to the
	 * bean's path0..path2 and read by onResume to rebuild the gallery.
	 */
	private String[] images=new String [3];
	/**
	 * Never written, so all three entries stay null, and comparing images against it tests whether
	 * every slot is empty.
	 */
	private String []blankImages=new String [3];
	/**
	 * Holds the non-null marks of the three slots in slot order with empty slots skipped, so its
	 * indexes need not match slot numbers.
	 */
	JSONArray tagInfoArray1=new JSONArray();
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("www.babyphoto.example");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoshare);
		context=this;
		// initView must run first because it fetches the bean and the views that init, takePending
		// and setShareContent use.
		initView();
		setListener();
		init();
		
		// Claims the photo and mark that were pending when this screen opened.
		takePending();
		title=editTalk.getText().toString().trim();
		
		setShareContent(); //分享内容初始化函数
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// onResume runs after this, so the gallery is rebuilt from the updated images.
		super.onNewIntent(intent);
		// 加完标签回到这个界面：新图片进空位，已写的文字留着
		takePending();
	}

	/** 待加的图片和标记放进第一个空位 */
	private void takePending() {
		// Each empty slot found copies the pending path and then clears it, so the path fills only
		// the first empty slot and later empty slots are set to null again. Example: path0="a",
		// path1 and path2 null, pending "b" gives path1="b", pending null, path2 still null. With
		// no pending path nothing changes.
		if(bean.getPath0()==null){
			bean.setPath0(bean.getPath());
			images[0]=bean.getPath0();
			bean.setPath(null);
		}
		if(bean.getPath1()==null){
			bean.setPath1(bean.getPath());
			images[1]=bean.getPath1();
			bean.setPath(null);
		}
		if(bean.getPath2()==null){
			bean.setPath2(bean.getPath());
			images[2]=bean.getPath2();
			bean.setPath(null);
		}
		// All three are reread so images matches the bean even for slots filled on an earlier
		// call.
		images[0]=bean.getPath0();
		images[1]=bean.getPath1();
		images[2]=bean.getPath2();
		
		// The pending mark goes into the first empty mark slot, as the pending path does.
		if(bean.getJsonmark0()==null){
			bean.setJsonmark0(bean.getJsonmark());
			bean.setJsonmark(null);
		}
		if(bean.getJsonmark1()==null){
			bean.setJsonmark1(bean.getJsonmark());
			bean.setJsonmark(null);
		}
		if(bean.getJsonmark2()==null){
			bean.setJsonmark2(bean.getJsonmark());
			bean.setJsonmark(null);
		}
		// The array is rebuilt from scratch so that repeated calls from onNewIntent do not append
		// the same marks twice.
		tagInfoArray1=new JSONArray();
		if(bean.getJsonmark0()!=null)
			tagInfoArray1.put(bean.getJsonmark0());
		if(bean.getJsonmark1()!=null)
			tagInfoArray1.put(bean.getJsonmark1());
		if(bean.getJsonmark2()!=null)
			tagInfoArray1.put(bean.getJsonmark2());
		
		bean.setTagInfoArray1(tagInfoArray1);
		bean.setImages(images);
	}
	
	
	//初始化View
	private void initView(){
		bean=MyBean.getInstance();
		btnBack=(Button)findViewById(R.id.btn_back);
		btnStep=(TextView)findViewById(R.id.btn_step);
		photoTitle=(TextView)findViewById(R.id.photo_title);
		textTitle=(TextView)findViewById(R.id.title);
		mDisplay = (Gallery) findViewById(R.id.photoshare_display);
		btnAddphoto=(Button)findViewById(R.id.btn_addphoto);
		editTalk=(EditText)findViewById(R.id.edit_talk);
		btnAddfriend=(Button)findViewById(R.id.btn_addfriend);
		weixinOn=(TextView)findViewById(R.id.weixin_on);
		weixinOff=(TextView)findViewById(R.id.weixin_off);
		qqOn=(TextView)findViewById(R.id.qq_on);
		qqOff=(TextView)findViewById(R.id.qq_off);
		btnPhoto=(Button)findViewById(R.id.btn_photo);
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		photoTitle.setText("返回");
		photoTitle.setOnClickListener(this);
		btnStep.setText("发布");
		textTitle.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		btnAddphoto.setOnClickListener(this);
		weixinOn.setOnClickListener(this);
		weixinOff.setOnClickListener(this);
		qqOn.setOnClickListener(this);
		qqOff.setOnClickListener(this);
		// Initial share state is WeChat Moments on (weixinOn shown) and QZone off (qqOff shown);
		// whichever view of each pair is visible is the state that btn_step reads.
		weixinOff.setVisibility(View.GONE);
		qqOn.setVisibility(View.GONE);
	}
	
	
	//绑定相册点击事件
	private void setListener(){
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is kept so that onActivityResult can find the same mAlbumList
				// entry; the position is not the slot number, which the entry's "slot" key gives.
				mCurrentPosition=position;
				mCurrentPath=KXApplication.mAlbumList.get(mCurrentPosition).get("image_path");
				Intent intent=new Intent();
				intent.setClass(PhotoShareActivity.this, ImageFilterActivity.class);
				intent.putExtra(CutePhotoDialog.CROP_IMAGE_URI, mCurrentPath);
				intent.putExtra("isSetResult", true);
				// Request code 0; onActivityResult does not check it.
				startActivityForResult(intent, 0);
				
			}
		});
	}
	
	//图片显示初始化函数
	private void init(){
		mDisplay.setVisibility(View.VISIBLE);
		mCurrentPosition=0;
		mAdapter=new GalleryAdapter();
		mDisplay.setAdapter(mAdapter);
		mDisplay.setSelection(mCurrentPosition);
	}
	
	//图片编辑修改后，处理结果
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a RESULT_OK result carries the edited path; any other result leaves the slot
			// unchanged.
			if(resultCode==RESULT_OK){
				mCurrentPath=data.getStringExtra("path");
				Map<String, String> map=KXApplication.mAlbumList.get(mCurrentPosition);
				map.put("image_path", mCurrentPath);
				// Writes the edited path into the slot recorded for this entry. For example, with
				// images {a,null,c}, gallery entry 1 has slot 2.
				setSlot(Integer.parseInt(map.get("slot")), mCurrentPath);
				if(KXApplication.mAlbumList.size()>0){
					mAdapter.notifyDataSetChanged();
				}else if(KXApplication.mAlbumList.size()==1){
					mDisplaySingle.setImageBitmap(KXApplication.getPhoneAlbum(mCurrentPath));
				}
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAlbumList is static on KXApplication and outlives this activity, so this screen's
		// entries are dropped here.
		KXApplication.mAlbumList.clear();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_addphoto:					//打开添加图片对话框
			startActivity(new Intent(this,CutePhotoDialog.class));
			break;
		case R.id.weixin_on:
			weixinOff.setVisibility(View.VISIBLE);
			weixinOn.setVisibility(View.GONE);
			break;
		case R.id.weixin_off:
			weixinOff.setVisibility(View.GONE);
			weixinOn.setVisibility(View.VISIBLE);
			break;
		case R.id.qq_off:
			qqOn.setVisibility(View.VISIBLE);
			qqOff.setVisibility(View.GONE);
			break;
		case R.id.qq_on:
			qqOn.setVisibility(View.GONE);
			qqOff.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_step:
			// Since every entry of blankImages is null, this branch is taken only when all three
			// slots are empty.
			if(images[0]==blankImages[0] && images[1]==blankImages[1] && images[2]==blankImages[2]){
				ToastMsg.alert(context, "请至少选择一张图片");
				break;
			}
			// Each platform whose on-view is visible gets its own openShare call after
			// setPlatforms restricts the panel to it; the authority screen below is started either
			// way.
			if(weixinOn.getVisibility()==View.VISIBLE)
				{mController.getConfig().setPlatforms( SHARE_MEDIA.WEIXIN_CIRCLE);
			     mController.openShare(this, false);
				}
			if(qqOn.getVisibility()==View.VISIBLE)
			{mController.getConfig().setPlatforms( SHARE_MEDIA.QZONE);
			mController.openShare(this, false);
			}
			// The text is reread here because it may have changed since onCreate;
			// DialogPhotoAuthority receives it as the "title" extra.
			title=editTalk.getText().toString().trim();
			Intent intent=new Intent();
			intent.putExtra("title",title);
			intent.setClass(this, DialogPhotoAuthority.class);
		 	this.startActivity(intent);
			break;
		case R.id.photo_title:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 相册显示 images 中的各张图片，"slot" 为它在 images 中的位置
		KXApplication.mAlbumList.clear();
		for(int i=0;i<images.length;i++){
			if(images[i]!=null){
				Map<String, String> map=new HashMap<String, String>();
				map.put("image_path", images[i]);
				map.put("slot", String.valueOf(i));
				KXApplication.mAlbumList.add(map);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 把第 slot 张图片换成 path；path 为 null 时删去这张图片和它的标签 */
	private void setSlot(int slot,String path){
		// A non-null path only swaps the picture and keeps the slot's tag mark.
		images[slot]=path;
		if(slot==0) bean.setPath0(path);
		if(slot==1) bean.setPath1(path);
		if(slot==2) bean.setPath2(path);
		if(path!=null) return;
		// Deleting also clears the slot's mark and recompacts tagInfoArray1 the same way
		// takePending does.
		if(slot==0) bean.setJsonmark0(null);
		if(slot==1) bean.setJsonmark1(null);
		if(slot==2) bean.setJsonmark2(null);
		tagInfoArray1=new JSONArray();
		for(Object mark:new Object[]{bean.getJsonmark0(),bean.getJsonmark1(),bean.getJsonmark2()})
			if(mark!=null) tagInfoArray1.put(mark);
		bean.setTagInfoArray1(tagInfoArray1);
	}

	private class GalleryAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return KXApplication.mAlbumList.size();
		}

		@Override
		public Object getItem(int position) {
			return KXApplication.mAlbumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(PhotoShareActivity.this).inflate(R.layout.photoshare_activity_item, null);
				holder=new ViewHolder();
				holder.image=(ImageView)convertView.findViewById(R.id.photoshare_item_image);
				holder.delete=(Button)convertView.findViewById(R.id.photoshare_item_delete);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Map<String, String> results=KXApplication.mAlbumList.get(position);
			holder.image.setImageBitmap(KXApplication.getPhoneAlbum(results.get("image_path")));
			// The delete button is hidden when one picture remains, so the gallery cannot be
			// emptied from here.
			if(KXApplication.mAlbumList.size()>1){
				holder.delete.setVisibility(View.VISIBLE);
			}else if(KXApplication.mAlbumList.size()==1){
				holder.delete.setVisibility(View.GONE);
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry at the position captured when this view was bound and
					// empties the slot it records; the adapter then redraws from the shorter list.
					setSlot(Integer.parseInt(KXApplication.mAlbumList.remove(position).get("slot")), null);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			ImageView image;
			Button delete;
		}
	}
	
	private void setShareContent() {
		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		CircleShareContent circleMedia = new CircleShareContent();
		// Both share contents use the app icon rather than the chosen photos, with the same text
		// and target link.
		UMImage localImage = new UMImage(PhotoShareActivity.this, R.drawable.icon);
		circleMedia.setShareContent("我用萌宝秀秀分享了一张宝宝的萌照,大家快来围观吧~");
		circleMedia.setTitle("我用萌宝秀秀分享了一张宝宝的萌照,大家快来围观吧~");
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl("http://promo.example/?c=share&a=inivte");
		mController.setShareMedia(circleMedia);
		
		QZoneShareContent  qzone=new QZoneShareContent();
		qzone.setShareContent("我用萌宝秀秀分享了一张宝宝的萌照,大家快来围观吧~");
		qzone.setTargetUrl("http://promo.example/?c=share&a=inivte");
		qzone.setTitle("我用萌宝秀秀分享了一张宝宝的萌照,大家快来围观吧~");
		qzone.setShareImage(localImage);
		// Both contents are set on the same controller; btn_step later selects the platform with
		// setPlatforms before opening the panel.
		mController.setShareMedia(qzone);
	}
}
