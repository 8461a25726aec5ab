/*
 * Asks the server for an invitation code for the relation passed in the "relation" intent extra
 * and shows it in textCode. initView must run first because it assigns bean and textCode, which
 * invite and its callback use. A failed request or an is_succ other than 1 only shows a toast and
 * leaves the code text unchanged.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.FindFamilyManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

public class ByCodeActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private Button btnPhoto;
	private TextView btnStep;
	private TextView photoTitle;
	private Button btnAddfriend;
	private TextView title;
	private TextView textCode;
	private TextView textTitle;
	private MyBean bean;
	private String relation;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bycode);
		context = this;
		initView();
		// getStringExtra gives null when the extra is absent, and that null is sent as is.
		relation = getIntent().getStringExtra("relation");
		invite();
	}

	private void invite() {
		new FindFamilyManager(context).tofindfamily(bean.getId(), relation,
				new FindFamilyManager.CallBack() {

					@Override
					public void onSuccess(int is_succ, String message,
							String invcode) {
						// Only is_succ equal to 1 counts as success; otherwise the server's
						// message is shown.
						if(is_succ==1){
                           textCode.setText(invcode);
						}else{
                        ToastMsg.alert(context, message);
						}

					}

					@Override
					public void onFail() {
						ToastMsg.alert(context, "请求失败");

					}
				});

	}

	private void initView() {
		bean = MyBean.getInstance();
		textCode = (TextView) findViewById(R.id.text_code);

		btnBack = (Button) findViewById(R.id.btn_back);
		btnPhoto = (Button) findViewById(R.id.btn_photo);
		btnStep = (TextView) findViewById(R.id.btn_step);
		photoTitle = (TextView) findViewById(R.id.photo_title);
		btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
		title = (TextView) findViewById(R.id.title);

		title.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		btnStep.setVisibility(View.GONE);

		photoTitle.setText("二维码邀请");

		photoTitle.setOnClickListener(this);
		btnBack.setOnClickListener(this);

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
		}
	}

}
