package al;

/**
 * 粉丝：userid 为关注我的用户，uid 为被关注的我。
 */
public class n_2 {
	public int userid;
	public int uid;
	public int roleid;
	public int isfocus;
	public String cdnuserimg;
	public String nickname;
	public String focustime;
}
