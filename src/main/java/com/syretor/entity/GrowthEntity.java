/*
 * Holds five text fields for Gson; the constructor, toString and setters cover only stepname,
 * imgdate and title, while faceimg has only a getter and number has no accessor.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

/**
 * 存放成长信息实体类
 */
public class GrowthEntity {
	
	@Expose
	public String stepname;
	@Expose
	public String imgdate;
	@Expose
	public String title;
	/** 封面 */
	@Expose
	public String faceimg;
	/** 相册编号 */
	@Expose
	public String number;
	public GrowthEntity() {
		super();
	}
	/**
	 * Leaves faceimg and number null; they are filled only by direct field access or by Gson,
	 * which sets fields by reflection.
	 */
	public GrowthEntity(String stepname, String imgdate, String title) {
		super();
		this.stepname = stepname;
		this.imgdate = imgdate;
		this.title = title;
	}
	@Override
	public String toString() {
		return "GrowthEntity [stepname=" + stepname + ", imgdate=" + imgdate + ", title=" + title + "]";
	}
	public String getStepname() {
		return stepname;
	}
	public void setStepname(String stepname) {
		this.stepname = stepname;
	}
	public String getImgdate() {
		return imgdate;
	}
	public void setImgdate(String imgdate) {
		this.imgdate = imgdate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFaceimg() {
		return faceimg;
	}
	
}
