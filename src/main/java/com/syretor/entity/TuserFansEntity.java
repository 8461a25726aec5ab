/*
 * Holds seven text fields and one string list, all public and marked @Expose, for Gson to map to
 * JSON keys of the same names. The field set equals PraiseOnceEntity's except that userid and
 * focususer take the place of showid and praid.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 我的粉丝信息
 *
 */
public class TuserFansEntity {
	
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
	 * Unlike TuserFocusEntity, this class carries isfocus; it is free text, not a boolean.
	 */
	@Expose
	public String isfocus;
	@Expose
	public String babyname;
	@Expose
	public List<String> famliyid;
	
	public TuserFansEntity() {
		super();
	}

	/**
	 * Assigns all eight arguments in field order; the list is kept by reference, so changes the
	 * caller makes to it afterwards are visible here.
	 */
	public TuserFansEntity(String userid, String focususer, String uid, String nickname, String userimg, String isfocus,
			String babyname, List<String> famliyid) {
		super();
		this.userid = userid;
		this.focususer = focususer;
		this.uid = uid;
		this.nickname = nickname;
		this.userimg = userimg;
		this.isfocus = isfocus;
		this.babyname = babyname;
		this.famliyid = famliyid;
	}

	/**
	 * Dumps every field; nulls print as "null" and the list prints its elements.
	 */
	@Override
	public String toString() {
		return "TuserFansEntity [userid=" + userid + ", focususer=" + focususer + ", uid=" + uid + ", nickname="
				+ nickname + ", userimg=" + userimg + ", isfocus=" + isfocus + ", babyname=" + babyname + ", famliyid="
				+ famliyid + "]";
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

	public String getBabyname() {
		return babyname;
	}

	public void setBabyname(String babyname) {
		this.babyname = babyname;
	}

	public List<String> getFamliyid() {
		return famliyid;
	}

	public void setFamliyid(List<String> famliyid) {
		this.famliyid = famliyid;
	}
	
}
