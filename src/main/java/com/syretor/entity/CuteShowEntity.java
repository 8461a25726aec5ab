/*
 * Carries one record of sixteen fields, mostly text plus three lists, for Gson to map to and from
 * JSON by field name. Every field is public and marked @Expose, so it is serialized even when Gson
 * is set to skip unannotated fields, and each also has a plain getter and setter. No method
 * validates or converts anything; values of every kind are held as strings or lists exactly as
 * given.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 存放宝宝秀信息实体类
 *
 */
public class CuteShowEntity {
	
	@Expose
	public String id;
	@Expose
	public String uid;
	@Expose
	public String title;
	@Expose
	public String click;
	@Expose
	public String isprivate;
	@Expose
	public String ispraise;
	@Expose
	public String praise;
	@Expose
	public String nickname;
	@Expose
	public String babyname;
	@Expose
	public String babybirthday;
	@Expose
	public String userimg;
	@Expose
	public String picpath;
	/**
	 * Gson uses the field name, so the JSON key is userHead, while the accessors below spell the
	 * bean property as userhead.
	 */
	@Expose
	public List<String> userHead;
	@Expose
	public String focus;
	/**
	 * Raw List: when Gson fills it from JSON it has no element type, so nested objects become maps
	 * and numbers become Double values.
	 */
	@Expose
	public List jsonmark;
	@Expose
	public List<String> famliyid;
	
	public CuteShowEntity() {
		super();
	}

	/**
	 * Assigns every argument as given, lists included, so the entity shares those list objects
	 * with the caller and later changes to them show here.
	 */
	public CuteShowEntity(String id, String uid, String title, String click, String isprivate, String ispraise,
			String praise, String nickname, String babyname, String babybirthday, String userimg, String picpath,
			List<String> userHead, String focus, List jsonmark, List<String> famliyid) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.click = click;
		this.isprivate = isprivate;
		this.ispraise = ispraise;
		this.praise = praise;
		this.nickname = nickname;
		this.babyname = babyname;
		this.babybirthday = babybirthday;
		this.userimg = userimg;
		this.picpath = picpath;
		this.userHead = userHead;
		this.focus = focus;
		this.jsonmark = jsonmark;
		this.famliyid = famliyid;
	}

	/**
	 * Builds a readable dump of all sixteen fields; null fields appear as "null" and lists use
	 * their own toString.
	 */
	@Override
	public String toString() {
		return "CuteShowEntity [id=" + id + ", uid=" + uid + ", title=" + title + ", click=" + click + ", isprivate="
				+ isprivate + ", ispraise=" + ispraise + ", praise=" + praise + ", nickname=" + nickname + ", babyname="
				+ babyname + ", babybirthday=" + babybirthday + ", userimg=" + userimg + ", picpath=" + picpath
				+ ", userHead=" + userHead + ", focus=" + focus + ", jsonmark=" + jsonmark + ", famliyid=" + famliyid
				+ "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getIsprivate() {
		return isprivate;
	}

	public void setIsprivate(String isprivate) {
		this.isprivate = isprivate;
	}

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBabyname() {
		return babyname;
	}

	public void setBabyname(String babyname) {
		this.babyname = babyname;
	}

	public String getBabybirthday() {
		return babybirthday;
	}

	public void setBabybirthday(String babybirthday) {
		this.babybirthday = babybirthday;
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

	/**
	 * Named getUserhead with a lower-case h, so bean-based tools see a property userhead rather
	 * than userHead.
	 */
	public List<String> getUserhead() {
		return userHead;
	}

	public void setUserhead(List<String> userHead) {
		this.userHead = userHead;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public List getJsonmark() {
		return jsonmark;
	}

	public void setJsonmark(List jsonmark) {
		this.jsonmark = jsonmark;
	}

	public List<String> getFamliyid() {
		return famliyid;
	}

	public void setFamliyid(List<String> famliyid) {
		this.famliyid = famliyid;
	}
	
}
