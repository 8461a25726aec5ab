/*
 * A single process-wide holder that screens write into and read back, so a value set on one screen
 * stays visible to later ones until it is overwritten; nothing shown here clears it. Fields are
 * plain slots with getter and setter pairs, and only getRecordArr derives a value. Only
 * getInstance is synchronized; reads and writes of the fields are not.
 */
package com.syretor.entity;

import org.json.JSONArray;

import java.util.List;

/**
 * Shared state of the screens that post through HttpClientUtil: the logged-in user and the post
 * being composed.
 */
public class MyBean {
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static MyBean instance;
	private String id;
	private String relation;
	private String nickname;
	private String babyname;
	private String userimg;
	private String babysize;
	private String imageUrl;
	private String number;
	/**
	 * Stored and handed back as the same JSONArray object, so a caller that edits the returned
	 * array edits the shared one.
	 */
	private JSONArray shootingTime;
	private String isprivate;
	/**
	 * The array itself is kept and returned, not copied, so later writes into it by any holder
	 * show here too.
	 */
	private String[] images;
	private JSONArray tagInfoArray1;
	/**
	 * famliyid and famliyids are two separate lists set independently, and only famliyids feeds
	 * getRecordArr.
	 */
	private List<String> famliyid;
	private List<String> famliyids;
	private String path;
	private String path0;
	private String path1;
	private String path2;
	/**
	 * Typed as Object, so readers must cast to whatever the writer stored.
	 */
	private Object jsonmark;
	private Object jsonmark0;
	private Object jsonmark1;
	private Object jsonmark2;
	private String name;

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized MyBean getInstance() {
		if (instance == null) {
			instance = new MyBean();
		}
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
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

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getBabysize() {
		return babysize;
	}

	public void setBabysize(String babysize) {
		this.babysize = babysize;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public JSONArray getShootingTime() {
		return shootingTime;
	}

	public void setShootingTime(JSONArray shootingTime) {
		this.shootingTime = shootingTime;
	}

	public String getIsprivate() {
		return isprivate;
	}

	public void setIsprivate(String isprivate) {
		this.isprivate = isprivate;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public JSONArray getTagInfoArray1() {
		return tagInfoArray1;
	}

	public void setTagInfoArray1(JSONArray tagInfoArray1) {
		this.tagInfoArray1 = tagInfoArray1;
	}

	/** The user's family ids (famliyids), as the array a post sends. */
	public JSONArray getRecordArr() {
		// Builds a fresh JSONArray from the current list on each call, for example ["3","7"] from
		// a list of "3" and "7"; returns null rather than an empty array while famliyids is unset.
		return famliyids == null ? null : new JSONArray(famliyids);
	}

	public List<String> getFamliyid() {
		return famliyid;
	}

	public void setFamliyid(List<String> famliyid) {
		this.famliyid = famliyid;
	}

	public List<String> getFamliyids() {
		return famliyids;
	}

	public void setFamliyids(List<String> famliyids) {
		this.famliyids = famliyids;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath0() {
		return path0;
	}

	public void setPath0(String path0) {
		this.path0 = path0;
	}

	public String getPath1() {
		return path1;
	}

	public void setPath1(String path1) {
		this.path1 = path1;
	}

	public String getPath2() {
		return path2;
	}

	public void setPath2(String path2) {
		this.path2 = path2;
	}

	public Object getJsonmark() {
		return jsonmark;
	}

	public void setJsonmark(Object jsonmark) {
		this.jsonmark = jsonmark;
	}

	public Object getJsonmark0() {
		return jsonmark0;
	}

	public void setJsonmark0(Object jsonmark0) {
		this.jsonmark0 = jsonmark0;
	}

	public Object getJsonmark1() {
		return jsonmark1;
	}

	public void setJsonmark1(Object jsonmark1) {
		this.jsonmark1 = jsonmark1;
	}

	public Object getJsonmark2() {
		return jsonmark2;
	}

	public void setJsonmark2(Object jsonmark2) {
		this.jsonmark2 = jsonmark2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
