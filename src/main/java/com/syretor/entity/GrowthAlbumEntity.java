/*
 * One album photo as Gson reads it; every field carries @Expose, so a Gson limited to exposed
 * fields still fills all three.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

/**
 * 成长阶段相册中的一张照片
 */
public class GrowthAlbumEntity {

	@Expose
	public String pid;
	@Expose
	public String babyimg;
	/** 拍摄时间 */
	@Expose
	public String ctime;

	public String getPid() {
		return pid;
	}

	public String getBabyimg() {
		return babyimg;
	}

	public String getCtime() {
		return ctime;
	}
}
