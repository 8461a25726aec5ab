/*
 * Settings screen that only reacts to clicks. It logs the user out, or opens the about, feedback,
 * help and profile-edit screens.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;

/**
 * 设置界面
 */
public class SettingActiviy extends BaseActivity
{
	@Override
	protected int getLayoutID()
	{
		return R.layout.activity_setting;
	}

	@Override
	protected void initView()
	{
	}

	@Override
	protected void initIntent(Intent data)
	{
	}

	@Override
	protected void initDate()
	{
	}

	@Override
	protected void initViewDate()
	{
	}

	public void onAction(View v)
	{
		Intent it = new Intent();
		switch (v.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnLoginOut://退出登录
			// Logout clears the stored login flag and ends the chat session, then starts the lead
			// screen, clears LoginUser and finishes every activity the application tracks.
			UserStore.SaveLoginUser_login(this, false);
			//环信退出
			EMChatManager.getInstance().logout();
			 it.setClass(this, LeadActivity.class);
			 startActivity(it);
			 //清除用户数据
			 ((MengApplication) getApplication()).LoginUser = null;
			 //销毁所有窗口
			((MengApplication) getApplication()).FinishAllActivity();
			break;
		case R.id.rlAboutSetting:
			it.setClass(this, AboutActivity.class);
			startActivity(it);
			break;
		case R.id.rlAdviseSetting:
			it.setClass(this, AdviseActivity.class);
			startActivity(it);
			break;
		case R.id.rlHelpSetting:
			it.setClass(this, HelpActivity.class);
			startActivity(it);
			break;
		case R.id.rlUserSetting:
			it.setClass(this, SetUserinfoActivity.class);
			// The value 1 opens SetUserinfoActivity in update mode, so leaving it skips the exit
			// prompt.
			it.putExtra(SetUserinfoActivity.INTENT_UPDATE, 1);
			startActivity(it);
			break;
		}
	}

}
