/*
 * Holds three public text fields that Gson maps to JSON keys of the same names; @Expose keeps each
 * one when Gson is built to skip unannotated fields.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

/**
 * 存放宝宝信息实体类
 */
public class CuteEntity {
	
	@Expose
	public String user;
	@Expose
	public String cuteuser;
	@Expose
	public String cuteage;
	
	public CuteEntity() {
		super();
	}

	/**
	 * Stores the three arguments as given without checks, so null values stay null and print as
	 * "null" in toString.
	 */
	public CuteEntity(String user, String cuteuser, String cuteage) {
		super();
		this.user = user;
		this.cuteuser = cuteuser;
		this.cuteage = cuteage;
	}

	@Override
	public String toString() {
		return "CuteEntity [user=" + user + ", cuteuser=" + cuteuser + ", cuteage=" + cuteage + "]";
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCuteuser() {
		return cuteuser;
	}

	public void setCuteuser(String cuteuser) {
		this.cuteuser = cuteuser;
	}

	public String getCuteage() {
		return cuteage;
	}

	public void setCuteage(String cuteage) {
		this.cuteage = cuteage;
	}
	
}
