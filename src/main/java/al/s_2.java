package al;

/**
 * 关注：uid 为被关注的用户。
 */
public class s_2 {
	public int uid;
	public int roleid;
	public int isFacus;
	public String cdnuserimg;
	public String nickname;
	public String focustime;
}
