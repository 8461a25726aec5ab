/*
 * Drives a first-run profile screen with two tabs: a profile form (avatar, nickname, baby name,
 * birthday, relation) and an invite-code form. The tab labels only swap which views are visible.
 * The data behind both comes from the MyBean singleton. A saved profile goes to DataFillDialog. An
 * invite code goes first to DataFillManager; on success the screen switches to a short form whose
 * save button sends the reply's baby fields through CodeInfoManager and then opens MainActivity.
 * The avatar is picked through ImageUtils, cropped in onActivityResult, and read back from the
 * static ImageUtils.cropImageUri by both save paths.
 */
package com.syretor.ui.enter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.CodeInfoManager;
import com.syretor.http.manager.DataFillManager;
import com.syretor.tool.CameraUtil;
import com.syretor.tool.ImageUtils;
import com.syretor.tool.RoundedCornerTransformation;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.MainActivity;
import com.syretor.ui.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class DataFillActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code that setImageResult checks before reading a gallery URI from the result intent.
	 */
	public final static int PERSON_GET_IMAGE = 1200;
	public final static int PERSON_TAKE_IMAGE = 1300;
	/**
	 * Colour of the selected tab label (color_lan) and of the unselected one (color_hui), loaded
	 * from resources in initView.
	 */
	private int color_lan, color_hui;
	private View view, viewAttention, viewSift, view2, view1;
	// 控件声明
	private Button btnBack;
	private TextView title;
	private TextView btnStep;
	private TextView photoTitle;
	private ImageView imgDataUser;
	private EditText editManame;
	private EditText editBabyname;
	private LinearLayout layoutBabysize;
	private ProgressBar progressbarHeadimage;
	private TextView textStatusti;
	private TextView textStatus;
	private TextView textInvite, textExplain, textHelis;
	private EditText editEdinvite;
	private LinearLayout layoutInvite;
	private TextView textByname;
	private TextView textBabysize;
	private TextView textManame;
	private TextView textEdbabysize;
	private LinearLayout layoutByname;
	private LinearLayout layoutManame;
	private FrameLayout frmUser;
	private LinearLayout layoutCitys;
	private Button btnSave, btnSavea, btnSaveb;
	private Button btnPhoto, btnAddfriend;
	private EditText editSite;
	private TextView textData;
	/**
	 * Last trimmed-and-checked nickname and baby name seen by btn_save; both stay null until the
	 * first save that passes those two checks.
	 */
	private String editmaname = null, editbabyname = null;
	private Calendar calendar = null;
	private Context context;
	private ProgressDialog myDialog;
	/**
	 * Shared singleton read in initView; supplies the user id, nickname, image URL and relation
	 * code, and receives the birthday and family ids.
	 */
	private MyBean bean;// 数据bean
	private CameraUtil cameraUtil;
	/**
	 * Set by onCreateDialog and read right after showDialog(0) to search the date picker's view
	 * tree; the year-title override in CustomerDatePickerDialog also writes to it.
	 */
	private Dialog mdialog;
	/**
	 * Local file path of the chosen avatar; setImageResult, btn_save and codeInfo each overwrite
	 * it.
	 */
	private String path;
	private String[] images = new String[1];
	private String head;
	/**
	 * Action string sent with the invite code; verifyCode sets it to "code" before each request
	 * and nothing resets it.
	 */
	private String act = "stardard";
	/**
	 * Values returned by a successful invite verification, kept so codeInfo can send them back
	 * unchanged.
	 */
	private String nicknames, babynames, babybirthdays, roleids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datafill);
		context = this;
		cameraUtil = new CameraUtil(context, this);
		initView();
		// Turns the stored relation code "1" to "6" into its label (father, mother, paternal
		// grandparents, maternal grandparents); any other non-null code leaves the label as it is.
		if (bean.getRelation()!= null) {
			if (bean.getRelation().equals("1")) {
				textStatus.setText("爸爸");
			}
			else if(bean.getRelation().equals("2")){
				textStatus.setText("妈妈");
			}
			else if(bean.getRelation().equals("3")){
				textStatus.setText("爷爷");
			}
			else if(bean.getRelation().equals("4")){
				textStatus.setText("奶奶");
			}
			else if(bean.getRelation().equals("5")){
				textStatus.setText("外公");
			}
			else if(bean.getRelation().equals("6")){
				textStatus.setText("外婆");
			}
		}
	}

	private void initView() {
		// Must run before any bean access, including the relation check in onCreate that runs
		// right after initView returns.
		bean = MyBean.getInstance();
		btnBack = (Button) findViewById(R.id.btn_back); // 返回
		title = (TextView) findViewById(R.id.title); // 标题
		btnStep = (TextView) findViewById(R.id.btn_step);// 步骤
		photoTitle = (TextView) findViewById(R.id.photo_title);// 标题
		imgDataUser = (ImageView) findViewById(R.id.img_data_user);// 头像
		editManame = (EditText) findViewById(R.id.edit_maname);// 昵称
		editBabyname = (EditText) findViewById(R.id.edit_babyname);// 宝宝萌名
		textEdbabysize = (TextView) findViewById(R.id.text_edbabysize);// 宝宝生日
		btnSave = (Button) findViewById(R.id.btn_save);// 保存
		layoutBabysize = (LinearLayout) findViewById(R.id.layout_babysize);// 宝宝生日布局
		progressbarHeadimage = (ProgressBar) findViewById(R.id.progressbar_headimage);// 进度
		textStatusti = (TextView) findViewById(R.id.text_statusti);// 我是..
		textStatus = (TextView) findViewById(R.id.text_status);// 亲长等
		textInvite = (TextView) findViewById(R.id.text_invite);// 邀请码
		editEdinvite = (EditText) findViewById(R.id.edit_edinvite);// 输入邀请码
		layoutInvite = (LinearLayout) findViewById(R.id.layout_invite);// 邀请码布局
		textData = (TextView) findViewById(R.id.text_data);// 资料设置
		textHelis = (TextView) findViewById(R.id.text_helis);// 获取邀请码
		textManame = (TextView) findViewById(R.id.text_maname);// 昵称
		layoutByname = (LinearLayout) findViewById(R.id.layout_byname);// 宝宝萌名布局
		textByname = (TextView) findViewById(R.id.text_byname);// 宝宝萌名
		textBabysize = (TextView) findViewById(R.id.text_babysize);// 宝宝生日
		layoutManame = (LinearLayout) findViewById(R.id.layout_maname);// 昵称布局
		frmUser = (FrameLayout) findViewById(R.id.frm_user);// 上传头像布局
		layoutCitys = (LinearLayout) findViewById(R.id.layout_citys);// 你是...
		btnSavea = (Button) findViewById(R.id.btn_savea);// 验证邀请码
		btnSaveb = (Button) findViewById(R.id.btn_saveb);// 用邀请码进来的保存
		view = findViewById(R.id.view);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		textExplain = (TextView) findViewById(R.id.text_explain);// 居中提示文字
		viewSift = findViewById(R.id.view_sift_two);// 资料设置view
		viewAttention = findViewById(R.id.view_attention_two);// 获取邀请码view
		color_lan = getResources().getColor(R.color.rF3635A);
		color_hui = getResources().getColor(R.color.r999999);
		btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
		btnPhoto = (Button) findViewById(R.id.btn_photo);
		// The invite-code widgets and both alternate save buttons start hidden, so the screen
		// opens on the profile tab.
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		textInvite.setVisibility(View.GONE);
		editEdinvite.setVisibility(View.GONE);
		layoutInvite.setVisibility(View.GONE);
		btnSavea.setVisibility(View.GONE);
		btnSaveb.setVisibility(View.GONE);
		textExplain.setVisibility(View.GONE);
		photoTitle.setText("资料设置");
		photoTitle.setOnClickListener(this);
		btnStep.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		textData.setOnClickListener(this);
		textHelis.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		layoutBabysize.setOnClickListener(this);
		imgDataUser.setOnClickListener(this);
		btnSavea.setOnClickListener(this);
		btnSaveb.setOnClickListener(this);
		layoutCitys.setOnClickListener(this);
		progressbarHeadimage.setVisibility(View.GONE);
		// Pre-fills the nickname from the bean; btn_save later rejects it if it is empty after
		// trimming.
		editManame.setText(bean.getNickname());
		head = bean.getImageUrl();
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("提示");
		myDialog.setMessage("正在创建，请稍候....");
		myDialog.setIcon(R.drawable.tips);
		// 点击空白不可取消
		myDialog.setCancelable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_data_user:// 头像
			showImagePickDialog();
			break;
		case R.id.layout_babysize:// 选择生日
			// On the first call, showDialog runs onCreateDialog, which assigns mdialog; the
			// Activity then keeps and reuses that dialog, so mdialog is non-null on later calls
			// too.
			showDialog(0);
			int SDKVersion = getSDKVersionNumber();
			System.out.println("SDKVersion = " + SDKVersion);
			// Searches the shown dialog's decor view for the DatePicker so one of its inner views
			// can be forced visible. The nesting differs by platform level: below HONEYCOMB it is
			// the second child of the first child; above ICE_CREAM_SANDWICH it sits one level
			// deeper; levels in between are left untouched.
			DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
					.getDecorView());
			if (dp != null) {
				if (SDKVersion < Build.VERSION_CODES.HONEYCOMB) {
					((ViewGroup) dp.getChildAt(0)).getChildAt(1)
							.setVisibility(View.VISIBLE);
				} else if (SDKVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
							.getChildAt(1).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.layout_citys:// 选择关系
			// Opens the relation picker; onResume refreshes the label from the bean when this
			// screen comes back.
			Intent intent = new Intent();
			intent.setClass(context, RelationActivity.class);
			context.startActivity(intent);
			break;
		case R.id.text_data:// 资料设置
			// Profile tab: highlights its label and shows the full form with btnSave, hiding the
			// invite widgets and both other save buttons.
			textData.setTextColor(color_lan);
			viewSift.setVisibility(View.VISIBLE);
			textHelis.setTextColor(color_hui);
			viewAttention.setVisibility(View.GONE);
			textInvite.setVisibility(View.GONE);
			editEdinvite.setVisibility(View.GONE);
			layoutInvite.setVisibility(View.GONE);
			layoutManame.setVisibility(View.VISIBLE);
			textManame.setVisibility(View.VISIBLE);
			editManame.setVisibility(View.VISIBLE);
			layoutByname.setVisibility(View.VISIBLE);
			textByname.setVisibility(View.VISIBLE);
			editBabyname.setVisibility(View.VISIBLE);
			layoutBabysize.setVisibility(View.VISIBLE);
			textBabysize.setVisibility(View.VISIBLE);
			textEdbabysize.setVisibility(View.VISIBLE);
			frmUser.setVisibility(View.VISIBLE);
			imgDataUser.setVisibility(View.VISIBLE);
			layoutCitys.setVisibility(View.VISIBLE);
			textStatusti.setVisibility(View.VISIBLE);
			textStatus.setVisibility(View.VISIBLE);
			btnSavea.setVisibility(View.GONE);
			btnSaveb.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			textExplain.setVisibility(View.GONE);
			textStatusti.setText("我是宝宝的");
			break;
		case R.id.text_helis:// 获取邀请码
			// Invite tab: shows the code input and btnSavea and hides every profile field,
			// including the avatar frame.
			textHelis.setTextColor(color_lan);
			viewAttention.setVisibility(View.VISIBLE);
			textData.setTextColor(color_hui);
			viewSift.setVisibility(View.GONE);
			textInvite.setVisibility(View.VISIBLE);
			editEdinvite.setVisibility(View.VISIBLE);
			layoutInvite.setVisibility(View.VISIBLE);
			layoutManame.setVisibility(View.GONE);
			textManame.setVisibility(View.GONE);
			editManame.setVisibility(View.GONE);
			layoutByname.setVisibility(View.GONE);
			textByname.setVisibility(View.GONE);
			editBabyname.setVisibility(View.GONE);
			layoutBabysize.setVisibility(View.GONE);
			textBabysize.setVisibility(View.GONE);
			textEdbabysize.setVisibility(View.GONE);
			frmUser.setVisibility(View.GONE);
			imgDataUser.setVisibility(View.GONE);
			layoutCitys.setVisibility(View.GONE);
			textStatusti.setVisibility(View.GONE);
			textStatus.setVisibility(View.GONE);
			btnSavea.setVisibility(View.VISIBLE);
			btnSaveb.setVisibility(View.GONE);
			btnSave.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			textExplain.setVisibility(View.GONE);
			break;
		case R.id.btn_save:// 用户保存
			// Checks run in a fixed order: nickname, baby name, birthday, relation, then avatar.
			// Only the first failure is shown, and break leaves the switch without starting the
			// next screen.
			String editmaname1 = editManame.getText().toString().trim();
			if (editmaname1.equals("") || editmaname1 == null) {
				ToastMsg.alert(context, "请输入用户昵称");
				break;
			}
			String editbabyname1 = editBabyname.getText().toString().trim();
			if (editbabyname1.equals("") || editbabyname1 == null) {
				ToastMsg.alert(context, "请输入宝宝萌名");
				break;
			}
			// Caches the untrimmed text whenever either trimmed value differs from the cached one,
			// so "Ann " is stored with its trailing space.
			if (!editmaname1.equals(editmaname)
					|| !editbabyname1.equals(editbabyname)) {
				editmaname = editManame.getText().toString();
				editbabyname = editBabyname.getText().toString();
			}
			// The birthday text is empty until a date is picked, because only onDateSet writes it.
			String textEdbabysize1 = textEdbabysize.getText().toString().trim();
			if (textEdbabysize1.equals("") || textEdbabysize1 == null) {
				ToastMsg.alert(context, "请输入宝宝生日");
				break;
			}
			String textStatus1 = textStatus.getText().toString().trim();
			if (textStatus1.equals("") || textStatus1 == null) {
				ToastMsg.alert(context, "请输入与宝宝的关系");
				break;
			}
			Intent intent1 = new Intent();
			// The crop URI is static in ImageUtils and is set by the crop step, so the avatar rule
			// holds only after a crop has finished.
			if (ImageUtils.cropImageUri != null) {
				System.out.println("-----url-----" + ImageUtils.cropImageUri);
				 path = CameraUtil.getRealPathFromURI(context,
						 ImageUtils.cropImageUri);
				intent1.putExtra("path", path);
			} else if (ImageUtils.cropImageUri == null) {
				ToastMsg.alert(context, "请设置头像");
				break;
			}
			intent1.putExtra("editmaname1", editmaname1);
			intent1.putExtra("editbabyname1", editbabyname1);
			intent1.putExtra("textEdbabysize1", textEdbabysize1);
			// The birthday is also stored in the singleton before DataFillDialog starts.
			bean.setBabysize(textEdbabysize1);
			// Sends the relation code from the bean, not the label shown on screen.
			intent1.putExtra("textStatus1", bean.getRelation());
			intent1.setClass(context, DataFillDialog.class);
			context.startActivity(intent1);
			break;
		case R.id.btn_savea:// 验证邀请码
			verifyCode();
			break;
		case R.id.btn_saveb:// 修改资料
			codeInfo();
			break;
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.photo_title:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the nickname in editManame with the baby name, birthday and role saved by a successful
	 * verifyCode. btnSaveb only becomes visible on that success path, so these fields are
	 * normally set by then.
	 */
	private void codeInfo() {
		// The avatar is optional here: with no cropped image, path becomes null and is passed on
		// as null, unlike btn_save, which requires one.
		path = ImageUtils.cropImageUri == null ? null : CameraUtil.getRealPathFromURI(context,
				 ImageUtils.cropImageUri);
		myDialog.show();
		CodeInfoManager manager = new CodeInfoManager(context);
		manager.tocodeinfo(bean.getId(), editManame.getText().toString(), babynames, babybirthdays, path, roleids, new CodeInfoManager.CallBack() {
			
			@Override
			public void onSuccess(int status, String msg) {
				myDialog.dismiss();
				// Only status 1 counts as success; it opens MainActivity and closes this screen.
				// Any other status shows the server's message and keeps the form open.
				if (status == 1) {
					ToastMsg.info(context, msg);
					startActivity(new Intent(context, MainActivity.class));
					finish();
				} else {
					ToastMsg.alert(context, msg);
				}
			}
			@Override
			public void onFail() {
				myDialog.dismiss();
				ToastMsg.alert(context, "请求失败");
			}
		});
		

	}

	private void verifyCode() {
		act = "code";
		String inviteCode = editEdinvite.getText().toString().trim();
		// An empty trimmed code shows a prompt and sends nothing; the progress dialog is shown
		// only when a request goes out.
		if (inviteCode.equals("") || inviteCode == null) {
			ToastMsg.alert(context, "请输入邀请码");
		} else {
			myDialog.show();
			DataFillManager manager = new DataFillManager(context);
			manager.tocode(bean.getId(), act, inviteCode,
					new DataFillManager.CallBack() {

						@Override
						public void onSuccess(int status, String msg,
								String nickname, String babyname,
								String babybirthday, String roleid,
								List<String> recordArrs) {
							myDialog.dismiss();
							if (status == 1) {
								// On status 1 the returned id list is stored in the singleton
								// before the layout changes.
								MyBean.getInstance().setFamliyids(recordArrs);
								ToastMsg.info(context, "验证成功");
								textInvite.setVisibility(View.GONE);
								editEdinvite.setVisibility(View.GONE);
								layoutInvite.setVisibility(View.GONE);
								layoutManame.setVisibility(View.VISIBLE);
								textManame.setVisibility(View.VISIBLE);
								editManame.setVisibility(View.VISIBLE);
								// After verification only the nickname, the avatar and the centred
								// greeting remain; baby fields and relation are hidden because the
								// server supplied them.
								layoutByname.setVisibility(View.GONE);
								textByname.setVisibility(View.GONE);
								editBabyname.setVisibility(View.GONE);
								layoutBabysize.setVisibility(View.GONE);
								textBabysize.setVisibility(View.GONE);
								textEdbabysize.setVisibility(View.GONE);
								frmUser.setVisibility(View.VISIBLE);
								imgDataUser.setVisibility(View.VISIBLE);
								layoutCitys.setVisibility(View.GONE);
								textStatusti.setVisibility(View.GONE);
								textStatus.setVisibility(View.GONE);
								btnSavea.setVisibility(View.GONE);
								btnSaveb.setVisibility(View.VISIBLE);
								btnSave.setVisibility(View.GONE);
								view.setVisibility(View.GONE);
								view1.setVisibility(View.GONE);
								view2.setVisibility(View.GONE);
								textExplain.setVisibility(View.VISIBLE);
								// The returned nickname replaces whatever was typed and is also
								// built into the greeting text.
								editManame.setText(nickname);
								textExplain.setText(nickname+ ",欢迎您!请设置资料");
								// Saved for codeInfo; a later status other than 1 leaves the
								// earlier values in place.
								nicknames=nickname;
								babynames=babyname;
								babybirthdays=babybirthday;
								roleids=roleid;
							} else {
							ToastMsg.alert(context, msg);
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

	/*
	 * 设置头像
	 */
	public void setImageResult(int requestCode, Intent data) {
		// Only a gallery result reads a URI from the intent; for any other request code the path
		// already held in the field is used.
		if (requestCode == PERSON_GET_IMAGE) {
			Uri uri = data.getData();
			path = CameraUtil.getRealPathFromURI(context, uri);
		}
		if (path != null) {
			toChangeUserImage();
		} else {
			ToastMsg.alert(context, "没有找到图片");
		}
	}

	/**
	 * 用本地图片显示头像
	 */
	private void toChangeUserImage() {
		// Shows the local file at 100x100, centre-cropped, with a corner value of 50, half the
		// side, and the default avatar while loading or on error.
		Picasso picasso = Picasso.with(this);
		picasso.load(new File(path)).centerCrop().resize(100, 100)
				.placeholder(R.drawable.register_avatar_b) // 加载默认图片
				.error(R.drawable.register_avatar_b).transform(new RoundedCornerTransformation(picasso, 50f)).into(imgDataUser);

	}

	/** 重设用户头像 */
	public void resetUserHeaderImage(String path) {
		// Same display as toChangeUserImage, but it loads from a string path or URL and uses the
		// R.drawable.user placeholder.
		Picasso picasso = Picasso.with(context);
		picasso.load(path).centerCrop().resize(100, 100)
				.placeholder(R.drawable.user) // 加载默认图片
				.error(R.drawable.user).transform(new RoundedCornerTransformation(picasso, 50f)).into(imgDataUser);
	}

	protected Dialog onCreateDialog(int id) {
		// Cleared first so an unknown id returns null instead of an earlier dialog.
		mdialog = null;
		switch (id) {
		case 0:
			// The picker opens on the current date.
			calendar = Calendar.getInstance();
			mdialog = new CustomerDatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 生日的时间显示设置
							textEdbabysize
									.setText(new StringBuilder(String
											.valueOf(year))
											.append("-")
											.append(monthOfYear + 1)
											.append("-")
											.append(dayOfMonth).toString());

						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return mdialog;
	};

	/**
	 * 递归查找对话框中的 DatePicker
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search that returns the first DatePicker in child order, or null if there is
		// none or the group is null.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Date dialog whose title shows only the current year.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

		public CustomerDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			// 正确显示当前年份
			super.onDateChanged(view, year, month, day);
			// After the parent's own update, replaces the title with the year followed by the
			// character 年.
			mdialog.setTitle(new StringBuilder(String.valueOf(year)).append("年")
					.toString());

		}
	}

	// 获取Android当前版本
	public static int getSDKVersionNumber() {
		// Parses the legacy string field Build.VERSION.SDK; if it is not a number the result is 0,
		// and the birthday handler then takes its below-HONEYCOMB branch.
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the mapping from onCreate so that a relation stored in the bean while another
		// screen was in front, such as RelationActivity, shows when this one returns.
		if (bean.getRelation()!= null) {
			if (bean.getRelation().equals("1")) {
				textStatus.setText("爸爸");
			}
			else if(bean.getRelation().equals("2")){
				textStatus.setText("妈妈");
			}
			else if(bean.getRelation().equals("3")){
				textStatus.setText("爷爷");
			}
			else if(bean.getRelation().equals("4")){
				textStatus.setText("奶奶");
			}
			else if(bean.getRelation().equals("5")){
				textStatus.setText("外公");
			}
			else if(bean.getRelation().equals("6")){
				textStatus.setText("外婆");
			}
		}
	}

	// 选择相机或者相册的提示框，由用户选择
	public void showImagePickDialog() {
		String title = "获取图片方式";
		String[] choices = new String[] { "拍照", "从手机中选择", };
		// Two choices: index 0 opens the camera and index 1 opens the local gallery, both through
		// ImageUtils; the negative button only closes the list.
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(choices, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							// 拍照
							ImageUtils.openCameraImage(DataFillActivity.this);
							break;
						case 1:
							// 本地选择
							ImageUtils.openLocalImage(DataFillActivity.this);
							break;
						}
					}
				}).setNegativeButton("返回", null).show();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop screen leaves the avatar and cropImageUri as they
		// were.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		// Camera result: crops the URI ImageUtils stored when it opened the camera, not the
		// returned intent.
		case 5001: // 相机拍照返回
			if (ImageUtils.imageUriFromCamera != null) {
				ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera);
			}
			break;
		// Gallery result: the returned intent and its URI must both be present before cropping.
		case 5002: // 本地相册返回
			if (data != null && data.getData() != null) {
				ImageUtils.cropImage(this, data.getData());
			}
			break;
		// Crop result: shows the cropped image with the same 100x100 rounded display; btn_save and
		// codeInfo later read the same static URI for the upload path.
		case 5003: // 裁剪完成，取得最终的Uri
			if (ImageUtils.cropImageUri != null) {
				Picasso picasso = Picasso.with(this);
				picasso.load(ImageUtils.cropImageUri).centerCrop()
						.resize(100, 100)
						.placeholder(R.drawable.register_avatar_b) // 加载默认图片
						.error(R.drawable.register_avatar_b).transform(new RoundedCornerTransformation(picasso, 50f)).into(imgDataUser);
			}
			break;
		}
	}
}
