/*
 * Collects a feedback text from the user and posts it, with the current user's id, through
 * UserFeedBackManager. onCreate inflates the layout, and initView wires the header and builds a
 * progress dialog that the user cannot cancel. A submit click runs PresentMag, which shows the
 * dialog, sends the request and closes the dialog from whichever callback fires.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.UserFeedBackManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

/**
 * 我的意见反馈
 *
 */
public class MeAdviceActivity extends Activity implements OnClickListener {

	private Button btnBack;
	private TextView title;
	private TextView btnStep;
	private TextView photoTitle;
	private Button btSubmit;
	private Button btnAddfriend;
	private EditText editState;
	private Context context;
	private MyBean bean;
	private ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meadvice);
		context = this;
		initView();
	}

	private void initView() {
		bean = MyBean.getInstance();
		btnBack = (Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		btnStep = (TextView) findViewById(R.id.btn_step);
		photoTitle = (TextView) findViewById(R.id.photo_title);
		btSubmit=(Button)findViewById(R.id.bt_submit);
		btnAddfriend=(Button)findViewById(R.id.btn_addfriend);
		editState=(EditText)findViewById(R.id.edit_state);
		
		// The header layout has buttons this screen doesn't use, so they are hidden and the title
		// text takes their place.
		btnAddfriend.setVisibility(View.GONE);
		photoTitle.setText("意见反馈");
		btnStep.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		photoTitle.setOnClickListener(this);

		// 提示框
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		myDialog.setTitle("提示");// 设置标题
		myDialog.setMessage("正在登录到服务器，请稍候....");
		myDialog.setIcon(R.drawable.tips);// 设置图标
		// Because the dialog cannot be cancelled, it only goes away through the dismiss() calls in
		// the request callbacks below.
		myDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.photo_title:
			finish();
			break;
		case R.id.bt_submit:
			PresentMag();
			break;
		default:
			break;
		}
	}

	// 意见反馈
	private void PresentMag() {
		// trim() makes input of only spaces count as empty, so it gets the prompt toast instead of
		// a request.
		String advice = editState.getText().toString().trim();
		if (advice.equals("") || advice == null) {
			ToastMsg.alert(context, "请输入您宝贵的意见");
		} else {
			myDialog.show();
			new UserFeedBackManager(context).touserfeedback(bean.getId(), advice,
					new UserFeedBackManager.CallBack() {

						@Override
						public void onSuccess(int state,String msg) {
							myDialog.dismiss();
							// Only state 1 shows the server's msg; any other state closes the
							// dialog with no toast.
							if(state==1){
								ToastMsg.info(context,msg);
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
}
