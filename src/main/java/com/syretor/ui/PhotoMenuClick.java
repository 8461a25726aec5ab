/*
 * Handles SetUserinfoActivity's photo-source menu by dismissing the popup and, for camera or
 * gallery, starting the matching activity for a result; any other tag only closes the popup.
 */
package com.syretor.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.syretor.ui.myview.MenuPopupWindow;

import java.io.File;

/**
 * 头像来源弹出框：0 拍照（结果码 168，照片存到 HeadFile），1 相册（结果码 169），2 取消。
 */
public class PhotoMenuClick implements MenuPopupWindow.MenuClickListener {
	private final SetUserinfoActivity activity;

	public PhotoMenuClick(SetUserinfoActivity activity) {
		this.activity = activity;
	}

	public void onMenuItemClick(int Tag) {
		activity.mPopupWindows_Menu_Photo.dismiss();
		if (Tag == 0) {
			// The file is stored on the activity before the camera starts, so the activity can
			// find the photo when result code 168 returns.
			activity.HeadFile = new File(activity.getExternalFilesDir(null), "camera_" + System.currentTimeMillis() + ".jpg");
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.HeadFile));
			activity.startActivityForResult(it, 168);
		} else if (Tag == 1) {
			Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			it.setType("image/*");
			activity.startActivityForResult(it, 169);
		}
	}
}
