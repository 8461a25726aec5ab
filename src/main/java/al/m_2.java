package al;

import java.util.List;

/**
 * 动态详情（头部与评论列表）或一页图片列表。
 */
public class m_2 {
	public l_2 headinfo;
	public List<j_2> commlist;
	public List<l_2> piclist;
}
