/*
 * Plain record for one picture post; DynamicAdapter shows its cdnpath in the head row.
 */
package com.syretor.ui;

/**
 * 动态（一张图片帖子）：发图的用户、地点、时间与图片地址。
 */
public class Dynamic {
	public int id;
	public int uid;
	public int roleid;
	public int isfocus;
	public String cdnuserimg;
	public String nickname;
	public String parea;
	public String pushtime;
	public String cdnpath;
}
