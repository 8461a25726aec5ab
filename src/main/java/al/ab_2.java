package al;

/**
 * 其他用户的资料。
 */
public class ab_2 {
	public int id;
	public int roleid;
	public int isfocus;
	public int focuscount;
	public String nickname;
	public String remark;
	public String userimg;
}
