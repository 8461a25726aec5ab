/*
 * Shows one picture post, whose id comes from the "id" string extra, and lets the viewer follow
 * the poster, praise it once, list who praised it and report it. onCreate binds the views and
 * fires two independent requests. picdetail fills in the poster, the pictures and the follow and
 * praise state, and records the poster's uid; praiselist fills the shared praise adapter and the
 * count on the watch button. Praising and following reuse that uid, and a successful praise
 * reloads the praiser list. Every tap, including the buttons inside the report dialog, goes
 * through the single onClick switch.
 */
package com.syretor.ui.cute;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syretor.entity.MyBean;
import com.syretor.entity.PraiseOnceEntity;
import com.syretor.http.manager.PicdetailManager;
import com.syretor.http.manager.PicreportManager;
import com.syretor.http.manager.PraiseincManager;
import com.syretor.http.manager.PraiselistManager;
import com.syretor.http.manager.UserfocusManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.ImageHelper;
import com.syretor.ui.R;

import java.util.List;

/**
 * 图片详情：图片和发图人信息（getpicdetail），关注发图人，点赞（每人一次），看谁赞过，举报。
 * 由列表、我的主页等以字符串 extra "id"（图片 id）打开。
 */
public class CuteParticularsActivity extends Activity implements View.OnClickListener {

	private String id;
	/**
	 * The poster's user id stays null until picdetail succeeds; praiseinc and userfocus both send
	 * it, so a tap before the detail arrives sends null.
	 */
	private String uid;
	private MyBean bean;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private LinearLayout imageLayout;
	private ImageView imgUser;
	private TextView textUser, textCuteuser, textCuteage, textImgtitle, textAlready;
	private Button btnAttention, btnPraise, btnWatch;
	/**
	 * One adapter serves the whole activity: praiselist refreshes it, and each watch dialog is
	 * built around it.
	 */
	private PraiseOnceAdapter praiseAdapter;
	/**
	 * It is kept in a field because its inform and cancel rows report back to onClick, which must
	 * dismiss it.
	 */
	private Dialog reportDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuteparticulars);
		id = getIntent().getStringExtra("id");
		bean = MyBean.getInstance();
		imageLoader = ImageHelper.getImageLoader(this);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder)
				.cacheInMemory(true).build();

		imageLayout = (LinearLayout) findViewById(R.id.st_image_layout);
		imgUser = (ImageView) findViewById(R.id.particulars_img_user);
		textUser = (TextView) findViewById(R.id.particulars_text_user);
		textCuteuser = (TextView) findViewById(R.id.particulars_text_cuteuser);
		textCuteage = (TextView) findViewById(R.id.particulars_text_cuteage);
		textImgtitle = (TextView) findViewById(R.id.text_imgtitle);
		textAlready = (TextView) findViewById(R.id.particulars_already);
		btnAttention = (Button) findViewById(R.id.particulars_btn_attention);
		btnPraise = (Button) findViewById(R.id.particulars_btn_praise);
		btnWatch = (Button) findViewById(R.id.particulars_btn_watch);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_report).setOnClickListener(this);
		btnAttention.setOnClickListener(this);
		btnPraise.setOnClickListener(this);
		btnWatch.setOnClickListener(this);

		praiseAdapter = new PraiseOnceAdapter(this);
		picdetail();
		praiselist();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.particulars_btn_attention:
			userfocus();
			break;
		case R.id.particulars_btn_praise:
			praiseinc();
			break;
		case R.id.particulars_btn_watch:
			// Every tap builds a new ListView and Dialog around the same praiseAdapter, so each
			// dialog lists whatever praiselist last loaded.
			ListView praisers = new ListView(this);
			praisers.setAdapter(praiseAdapter);
			Dialog dialog = new Dialog(this);
			dialog.setContentView(praisers);
			dialog.show();
			break;
		case R.id.btn_report:
			reportDialog = new Dialog(this);
			reportDialog.setContentView(R.layout.activity_picreport);
			reportDialog.findViewById(R.id.text_inform).setOnClickListener(this);
			reportDialog.findViewById(R.id.text_cancel).setOnClickListener(this);
			reportDialog.show();
			break;
		// The dialog is dismissed before the report is sent; the result arrives later as a toast.
		case R.id.text_inform:
			reportDialog.dismiss();
			picreport();
			break;
		case R.id.text_cancel:
			reportDialog.dismiss();
			break;
		}
	}

	/** 图片详情 */
	private void picdetail() {
		new PicdetailManager(this).topicdetail(bean.getId(), id, new PicdetailManager.CallBack() {
			@Override
			public void onSuccess(String isfocus, String ispriase, String title, String pushtime, String nickname,
					String userimg, String babyname, List<String> picsrc, String uid) {
				CuteParticularsActivity.this.uid = uid;
				textUser.setText(nickname);
				textCuteuser.setText(babyname);
				textCuteage.setText(pushtime);
				textImgtitle.setText(title);
				imageLoader.displayImage(userimg, imgUser, options);
				// Clearing before adding keeps a repeated success from stacking a second set of
				// pictures. Each entry in picsrc gets its own ImageView.
				imageLayout.removeAllViews();
				for (String src : picsrc) {
					ImageView image = new ImageView(CuteParticularsActivity.this);
					image.setAdjustViewBounds(true);
					imageLayout.addView(image);
					imageLoader.displayImage(src, image, options);
				}
				// When the poster's uid equals bean's id, showFocus gets null, which hides both
				// the follow button and the followed label. A null uid never counts as a match.
				boolean mine = uid != null && uid.equals(bean.getId());
				showFocus(mine ? null : isfocus);
				// Any ispriase other than "1", null included, leaves the praise button enabled.
				btnPraise.setEnabled(!"1".equals(ispriase));
			}

			@Override
			public void onFail() {
				ToastMsg.alert(CuteParticularsActivity.this, "请求失败");
			}
		});
	}

	/** 关注按钮与“已关注”：isfocus 为 null（自己的图）时都不显示 */
	private void showFocus(String isfocus) {
		// Only "0" shows the follow button and only "1" shows the followed label; any other value,
		// null included, hides both.
		btnAttention.setVisibility("0".equals(isfocus) ? View.VISIBLE : View.GONE);
		textAlready.setVisibility("1".equals(isfocus) ? View.VISIBLE : View.GONE);
	}

	/** 谁赞过，按钮上显示人数 */
	private void praiselist() {
		new PraiselistManager(this).topraiselist(bean.getId(), id, new PraiselistManager.CallBack() {
			@Override
			public void onSuccess(List<PraiseOnceEntity> list) {
				praiseAdapter.setData(list, CuteParticularsActivity.this);
				// The count is the size of the returned list, formatted into cute_praise_count;
				// three praisers put 3 into that string.
				btnWatch.setText(getString(R.string.cute_praise_count, list.size()));
			}

			@Override
			public void onFail() {
				ToastMsg.alert(CuteParticularsActivity.this, "请求失败");
			}
		});
	}

	private void praiseinc() {
		new PraiseincManager(this).topraiseinc(bean.getId(), id, uid, new PraiseincManager.CallBack() {
			@Override
			public void onSuccess(int status, String msg) {
				// Status 1 means the praise was accepted. The button is disabled so the praise
				// can't be sent twice, and praiselist reloads the praisers and the count. Any
				// other status shows the server's msg.
				if (status == 1) {
					ToastMsg.info(CuteParticularsActivity.this, "点赞成功");
					btnPraise.setEnabled(false);
					praiselist();
				} else {
					ToastMsg.info(CuteParticularsActivity.this, msg);
				}
			}

			@Override
			public void onFail() {
				ToastMsg.alert(CuteParticularsActivity.this, "请求失败");
			}
		});
	}

	private void userfocus() {
		new UserfocusManager(this).touserfocus(bean.getId(), uid, "list", "0", new UserfocusManager.CallBack() {
			@Override
			public void onSuccess(int status, String msg) {
				if (status == 1) {
					ToastMsg.info(CuteParticularsActivity.this, "关注成功");
					// A successful follow swaps the button for the followed label without
					// reloading the detail.
					showFocus("1");
				} else {
					ToastMsg.info(CuteParticularsActivity.this, msg);
				}
			}

			@Override
			public void onFail() {
				ToastMsg.alert(CuteParticularsActivity.this, "请求失败");
			}
		});
	}

	private void picreport() {
		new PicreportManager(this).topicreport(bean.getId(), id, new PicreportManager.CallBack() {
			@Override
			public void onSuccess(int status, String msg) {
				ToastMsg.info(CuteParticularsActivity.this, status == 1 ? "举报成功" : msg);
			}

			@Override
			public void onFail() {
				ToastMsg.alert(CuteParticularsActivity.this, "请求失败");
			}
		});
	}
}
