/*
 * One gallery picture as Gson reads it by field name, so a renamed field silently stays null;
 * every value, month and birthday included, is kept as a string.
 */
package com.syretor.entity;

/**
 * 图库中的一张图片（getpicall 的 data 元素）
 */
public class PicallEntity {
	private String id;
	private String nickname;
	private String babyname;
	private String babybirthday;
	private String time;
	private String month;
	private String picpath;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBabyname() {
		return babyname;
	}

	public String getBabybirthday() {
		return babybirthday;
	}

	public String getTime() {
		return time;
	}

	public String getMonth() {
		return month;
	}

	public String getPicpath() {
		return picpath;
	}
}
