/*
 * A work and its photographer, with getArrayPicDetail flattening picdetail to its picture
 * addresses.
 */
package com.syretor.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张作品及其摄影师（/show/cameraman）
 */
public class CameraManDynamic {
	public String title;
	public String nickname;
	public String pushtime;
	public String parea;
	public int isfocus;
	public String cdnuserimg;
	public int uid;
	public List<PicDetail> picdetail;

	public static class PicDetail {
		public String picpath;
	}

	/** 作品的全部图片地址 */
	public List<String> getArrayPicDetail() {
		// A new list on each call, empty when picdetail is missing, in picdetail's order.
		List<String> paths = new ArrayList<String>();
		if (picdetail != null) {
			for (PicDetail p : picdetail) {
				paths.add(p.picpath);
			}
		}
		return paths;
	}
}
