/*
 * Plain record for one follower, saying who followed and when.
 */
package com.syretor.ui;

/**
 * 粉丝：userid 为关注我的用户，uid 为被关注的我。
 */
public class Fans {
	public int userid;
	public int uid;
	public int roleid;
	public int isfocus;
	public String cdnuserimg;
	public String nickname;
	public String focustime;
}
