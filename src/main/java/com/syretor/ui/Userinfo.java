/*
 * Holder for another user's profile; UserinfoAdapter turns its id, focuscount and remark into
 * rows.
 */
package com.syretor.ui;

/**
 * 其他用户的资料。
 */
public class Userinfo {
	public int id;
	public int roleid;
	public int isfocus;
	public int focuscount;
	public String nickname;
	public String remark;
	public String userimg;
}
