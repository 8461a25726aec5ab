/*
 * Plain holder for one praise entry as the server's JSON gives it; Gson fills it through
 * Request.Type.ZanList.
 */
package com.syretor.ui;

/**
 * 赞：id 为赞的编号，praid 为点赞的用户。
 */
public class Praise {
	public int id;
	public int praid;
	public int roleid;
	public int isfocus;
	public String cdnuserimg;
	public String nickname;
	public String ptime;
	public String praisetime;
	public String cdnpath;
}
