/*
 * Picture detail filled by Gson from field names; isfocus and ispriase arrive as strings, not
 * booleans, so callers compare text, and user stays null when the answer has no user object.
 */
package com.syretor.entity;

import java.util.List;

/**
 * 图片详情（getpicdetail 的 data）
 */
public class PicdetailEntity {
	private String title;
	private String uid;
	private String isfocus;
	private String ispriase;
	private String pushtime;
	private User user;
	/**
	 * Gson fills this from the answer's array of strings; it stays null when the key is missing.
	 */
	private List<String> groupic;

	/** 发图人 */
	public static class User {
		private String nickname;
		private String userimg;
		private String babyname;

		public String getNickname() {
			return nickname;
		}

		public String getUserimg() {
			return userimg;
		}

		public String getBabyname() {
			return babyname;
		}
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getIsfocus() {
		return isfocus;
	}

	public String getIspriase() {
		return ispriase;
	}

	public String getPushtime() {
		return pushtime;
	}

	public User getUser() {
		return user;
	}

	public List<String> getGroupic() {
		return groupic;
	}
}
