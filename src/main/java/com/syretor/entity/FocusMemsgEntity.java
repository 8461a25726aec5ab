/*
 * Holds seven public text fields, each marked @Expose, for Gson to serialize under the field
 * names, with matching getters and setters that store values without checks.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

/**
 * 存放粉丝信息实体类
 */
public class FocusMemsgEntity {
	
	@Expose
	public String userid;
	@Expose
	public String focususer;
	@Expose
	public String uid;
	@Expose
	public String nickname;
	@Expose
	public String userimg;
	/**
	 * Kept as a String like every other field here, so whatever text the source supplies is stored
	 * without conversion to a boolean.
	 */
	@Expose
	public String isfocus;
	@Expose
	public String focustime;
	
	public FocusMemsgEntity() {
		super();
	}

	/**
	 * Stores the seven arguments as given; parameter order matches field order, so swapping two
	 * adjacent strings compiles without warning.
	 */
	public FocusMemsgEntity(String userid, String focususer, String uid, String nickname, String userimg, String isfocus,
			String focustime) {
		super();
		this.userid = userid;
		this.focususer = focususer;
		this.uid = uid;
		this.nickname = nickname;
		this.userimg = userimg;
		this.isfocus = isfocus;
		this.focustime = focustime;
	}

	/**
	 * Lists all seven fields; null ones print as "null".
	 */
	@Override
	public String toString() {
		return "FocusMemsgEntity [userid=" + userid + ", focususer=" + focususer + ", uid=" + uid + ", nickname="
				+ nickname + ", userimg=" + userimg + ", isfocus=" + isfocus + ", focustime=" + focustime + "]";
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFocususer() {
		return focususer;
	}

	public void setFocususer(String focususer) {
		this.focususer = focususer;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(String isfocus) {
		this.isfocus = isfocus;
	}

	public String getFocustime() {
		return focustime;
	}

	public void setFocustime(String focustime) {
		this.focustime = focustime;
	}

}
