/*
 * Settings screen: onCreate inflates the layout and initView wires up the shared header and the
 * option rows. initView sets the header text, hides the step button and the title, and registers
 * this activity as the click listener for the back button and seven rows. onClick dispatches on
 * the view id: back closes the screen, and the bind, advice, help and about rows each start their
 * own activity.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.ui.AboutActivity;
import com.syretor.ui.HelpActivity;
import com.syretor.ui.R;

/**
 * 设置页面
 */
public class SettingsActivity extends Activity implements View.OnClickListener{
	
	private Button btnBack;   //返回上页
	private TextView title,btnStep,photoTitle;	//标题
	private RelativeLayout layoutBind;	//账号绑定
	private RelativeLayout layoutRemind,layoutAdvice,layoutHelp,layoutClear,layoutUpgrade,layoutAbout; //新消息提醒  意见反馈  帮助中心  清空缓存  版本检测 关于我们
    private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The context is kept as a field so the Intents built in onClick start from this activity.
		context=this;
		// Must run after setContentView; before the layout is set, findViewById returns null and
		// the listener calls below would throw.
		initView();
	}

	private void initView() {
		btnBack=(Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		btnStep= (TextView) findViewById(R.id.btn_step);
		photoTitle=(TextView) findViewById(R.id.photo_title);
		layoutBind=(RelativeLayout) findViewById(R.id.layout_bind);
		layoutRemind=(RelativeLayout) findViewById(R.id.layout_remind);
		layoutAdvice=(RelativeLayout) findViewById(R.id.layout_advice);
		layoutHelp=(RelativeLayout) findViewById(R.id.layout_help);
		layoutClear=(RelativeLayout) findViewById(R.id.layout_clear);
		layoutUpgrade=(RelativeLayout) findViewById(R.id.layout_upgrade);
		layoutAbout=(RelativeLayout) findViewById(R.id.layout_about);
		
		// The header layout is shared with other screens, so photo_title serves as the visible
		// heading and the other header views are hidden.
		photoTitle.setText("设置");
		btnStep.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);
		layoutBind.setOnClickListener(this);
		layoutRemind.setOnClickListener(this);
		layoutAdvice.setOnClickListener(this);
		layoutHelp.setOnClickListener(this);
		layoutClear.setOnClickListener(this);
		layoutUpgrade.setOnClickListener(this);
		layoutAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_bind:
			startActivity(new Intent(context, MeBindAcivity.class));
			break;
		case R.id.layout_advice:
			startActivity(new Intent(context, MeAdviceActivity.class));
			break;
		case R.id.layout_help:
			startActivity(new Intent(context, HelpActivity.class));
			break;
		case R.id.layout_about:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		
		// The remind, clear and upgrade rows have listeners but no case, so their clicks land here
		// and do nothing.
		default:
			break;
		}
		
	}
}
