/*
 * Built either by Gson from a pic item or directly through the constructor; both set only picpath
 * and id.
 */
package com.syretor.entity;

/**
 * 个人主页图片网格中的一张图片（getuserinfo 的 data.pic 中的一项）
 */
public class TuserinEntity {
	private String picpath;
	private String id;

	public TuserinEntity(String picpath, String id) {
		this.picpath = picpath;
		this.id = id;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getId() {
		return id;
	}
}
