/*
 * Holds one cover candidate from a photo-box list entry, its babyimg image path and its pid, set
 * through the constructor or the setters.
 */
package com.syretor.entity;

public class SelectCoverEntity{

	private String babyimg;
	private String pid;
	public SelectCoverEntity(){}
	public SelectCoverEntity(String babyimg,String pid){
		this.babyimg=babyimg;
		this.pid=pid;
	}
	@Override
	public String toString() {
	return "SelectCoverEntity [babyimg=" + babyimg + ",pid="+ pid+ "]";
	}
	public String getBabyimg() {
		return babyimg;
	}
	public void setBabyimg(String babyimg) {
		this.babyimg = babyimg;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
}
