/*
 * Holds seven text fields and one list of strings for Gson to map by field name. Each field is
 * public, marked @Expose, and has a plain getter and setter that store values without checks.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 点赞第一个人
 *
 */
public class PraiseOnceEntity {
	@Expose
	public String showid;
	@Expose
	public String praid;
	@Expose
	public String uid;
	@Expose
	public String nickname;
	@Expose
	public String userimg;
	/**
	 * A String, so any text is accepted as-is rather than parsed as a boolean.
	 */
	@Expose
	public String isfocus;
	@Expose
	public String babyname;
	/**
	 * The list reference is held directly; Gson fills it with an ArrayList when reading a JSON
	 * array, and a missing key leaves it null.
	 */
	@Expose
	public List<String> famliyid;
	
	public PraiseOnceEntity() {
		super();
	}

	/**
	 * Assigns the eight arguments in field order; famliyid is shared with the caller, not copied.
	 */
	public PraiseOnceEntity(String showid, String praid, String uid, String nickname, String userimg, String isfocus,
			String babyname, List<String> famliyid) {
		super();
		this.showid = showid;
		this.praid = praid;
		this.uid = uid;
		this.nickname = nickname;
		this.userimg = userimg;
		this.isfocus = isfocus;
		this.babyname = babyname;
		this.famliyid = famliyid;
	}

	/**
	 * Prints every field, including the list through its own toString; nulls appear as "null".
	 */
	@Override
	public String toString() {
		return "PraiseOnceEntity [showid=" + showid + ", praid=" + praid + ", uid=" + uid + ", nickname=" + nickname
				+ ", userimg=" + userimg + ", isfocus=" + isfocus + ", babyname=" + babyname + ", famliyid=" + famliyid
				+ "]";
	}

	public String getShowid() {
		return showid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public String getPraid() {
		return praid;
	}

	public void setPraid(String praid) {
		this.praid = praid;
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
