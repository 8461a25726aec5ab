/*
 * Holds six text fields and one string list, each public and marked @Expose, so Gson reads and
 * writes them under their own names. Its fields match TuserFansEntity minus isfocus, and the
 * accessors store and return values unchanged.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 存放用户关注信息
 */
public class TuserFocusEntity {
	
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
	@Expose
	public String babyname;
	/**
	 * A null or missing JSON array leaves this field null, so callers must check before iterating.
	 */
	@Expose
	public List<String> famliyid;
	
	public TuserFocusEntity() {
		super();
	}

	/**
	 * Takes seven arguments in field order; there is no isfocus parameter because this class has
	 * no such field.
	 */
	public TuserFocusEntity(String userid, String focususer, String uid, String nickname, String userimg,
			String babyname, List<String> famliyid) {
		super();
		this.userid = userid;
		this.focususer = focususer;
		this.uid = uid;
		this.nickname = nickname;
		this.userimg = userimg;
		this.babyname = babyname;
		this.famliyid = famliyid;
	}

	/**
	 * Prints all seven fields; the list uses its own toString.
	 */
	@Override
	public String toString() {
		return "TuserFocusEntity [userid=" + userid + ", focususer=" + focususer + ", uid=" + uid + ", nickname="
				+ nickname + ", userimg=" + userimg + ", babyname=" + babyname + ", famliyid=" + famliyid + "]";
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
