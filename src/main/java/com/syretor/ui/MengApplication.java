/*
 * Sets up the whole process and holds shared state. onCreate starts the image-editing and trade
 * SDKs in every process of the app. It finishes chat, notification and location setup only when
 * getAppName reports this process as com.syretor.ui. LoginUser holds the signed-in user that
 * activities read and replace, and the activity list lets FinishAllActivity close every registered
 * screen at once.
 */
package com.syretor.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.pinguo.edit.sdk.base.PGEditSDK;

public class MengApplication extends Application {

	// 管理中的Activity
	public List<Activity> activities;
	// 当前登录用户
	public User LoginUser;

	@Override
	public void onCreate() {
		us.pinguo.edit.sdk.PGEditImageLoader.initImageLoader(this);

		// 初始化PhotoEdit SDK
		PGEditSDK.instance().initSDK(this);

		// Init runs asynchronously and both result callbacks are empty. Startup therefore does not
		// wait, and a failed init is not reported here.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});

		String appName = getAppName(Process.myPid());

		// The chat setup below only runs in the process named com.syretor.ui. It also returns
		// early if that name cannot be read.
		if (appName == null || !appName.equalsIgnoreCase("com.syretor.ui")) {
			return;
		}

		// 初始化环信
		ChatAccount.getInstance().onCreate();

		ChatAccount.applicationContext = this;

		// 环信弹窗消息
		ChatHelper.getInstance().setHXNotificationInfoProvider(
				notificationInfoProvider);

		// 初始化环信SDK
		ChatHelper.getInstance().onInit(this);

		// 开始定位，发布照片时带上位置
		LocationService.start(this);
	}

	ChatNotifier.NotificationInfoProvider notificationInfoProvider = new ChatNotifier.NotificationInfoProvider() {

		@Override
		public int getSmallIcon(com.easemob.chat.EMMessage message) {
			return R.drawable.notificationicon;
		}

		@Override
		public String getDisplayedText(com.easemob.chat.EMMessage message) {
			StringBuilder returnContent = new StringBuilder();

			// The notification text is the sender's user name, a newline, then the message text.
			returnContent.append(message.getUserName() + "\n");
			returnContent.append(message.getTextMessage());
			return returnContent.toString();
		}

		// 通知栏显示的标题
		@Override
		public String getTitle(com.easemob.chat.EMMessage message) {
			return "";
		}

		@Override
		public int getLatestText(com.easemob.chat.EMMessage message, int fromUsersNum, int messageNum) {
			return 0;
		}

		@Override
		public Intent getLaunchIntent(com.easemob.chat.EMMessage message, int fromUsersNum,
				int messageNum) {
			return null;
		}
	};

	/**
	 * Scans the running processes for the given pid and returns that process's name. The name is
	 * accepted only if the package manager can load application info for it. Names that are not
	 * package names throw, are skipped, and the method returns null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List runningProcesses = am.getRunningAppProcesses();
		Iterator iterator = runningProcesses.iterator();
		PackageManager pm = this.getPackageManager();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator
					.next());
			try {
				if (info.pid == pID) {
					// 进程对应的应用信息读取失败时跳过该进程
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				// 跳过无法读取的进程
			}
		}
		return processName;
	}

	/**
	 * 添加Activity至管理队列
	 */
	public void addActivity(Activity activity) {
		// The list is created on the first add. An activity added twice appears twice, and
		// removeActivity drops one entry per call.
		if (activities == null) {
			activities = new ArrayList<Activity>();
		}
		activities.add(activity);
	}

	/**
	 * 删除Activity从管理队列
	 */
	public void removeActivity(Activity activity) {
		if (activities != null) {
			activities.remove(activity);
		}
	}

	/**
	 * 退出时全部关闭
	 */
	public void FinishAllActivity() {
		if (activities != null) {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			// The list is cleared after finishing, so later calls do nothing until activities are
			// added again.
			activities.clear();
		}
	}

	public boolean isAllActivityclose() {
		boolean bFinish = true;
		// Returns true only if every non-null entry is finishing, which includes an empty list; in
		// that case the list is emptied. A single live activity returns false and keeps the list.
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				bFinish = false;
				break;
			}
		}
		if (bFinish) {
			activities.removeAll(activities);
		}
		return bFinish;
	}

}
