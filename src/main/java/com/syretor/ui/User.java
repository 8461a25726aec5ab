/*
 * Serializable user record. Gson fills it from server JSON through Request.Type.Login, and
 * UserStore stores it as JSON. ThirdLogin fills only OpenID, nickname, cdnuserimg and sex.
 */
package com.syretor.ui;

/**
 * The logged-in user (MengApplication.LoginUser), as the server's user data gives it.
 */
public class User implements java.io.Serializable {
	public int id;
	public int roleid;
	public int sex; // 0 未设置 1 男 2 女
	public int cid;
	public int isset; // 0 资料未设置
	public String nickname;
	public String remark;
	public String city;
	public String userimg;
	public String cdnuserimg;
	public String imusername;
	public String imuserpwd;
	public String OpenID;
	public java.util.List<String> famliyid;
	public UserCount userCount;

	public static class UserCount implements java.io.Serializable {
		public int countfocus;
	}
}
