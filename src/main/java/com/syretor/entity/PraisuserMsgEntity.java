/*
 * Holds six public text fields, each marked @Expose, so Gson maps them to JSON keys of the same
 * names; getters and setters give plain access with no conversion.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

/**
 * Shares the showid, praid, nickname and userimg names with PraiseOnceEntity, but carries no list
 * field.
 */
public class PraisuserMsgEntity {

	@Expose
	public String showid;
	@Expose
	public String praid;
	/**
	 * praisetime is plain text; no format or time zone is enforced here.
	 */
	@Expose
	public String praisetime;
	@Expose
	public String nickname;
	@Expose
	public String userimg;
	@Expose
	public String picpath;
	
	public PraisuserMsgEntity() {
		super();
	}

	/**
	 * Stores the six arguments in declared field order, unchecked.
	 */
	public PraisuserMsgEntity(String showid, String praid, String praisetime, String nickname, String userimg,
			String picpath) {
		super();
		this.showid = showid;
		this.praid = praid;
		this.praisetime = praisetime;
		this.nickname = nickname;
		this.userimg = userimg;
		this.picpath = picpath;
	}

	@Override
	public String toString() {
		return "PraisuserMsgEntity [showid=" + showid + ", praid=" + praid + ", praisetime=" + praisetime
				+ ", nickname=" + nickname + ", userimg=" + userimg + ", picpath=" + picpath + "]";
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

	public String getPraisetime() {
		return praisetime;
	}

	public void setPraisetime(String praisetime) {
		this.praisetime = praisetime;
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

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	
	
	
}
