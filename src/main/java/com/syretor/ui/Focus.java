/*
 * Plain record for one followed user and when they were followed.
 */
package com.syretor.ui;

/**
 * 关注：uid 为被关注的用户。
 */
public class Focus {
	public int uid;
	public int roleid;
	public int isFacus;
	public String cdnuserimg;
	public String nickname;
	public String focustime;
}
