package al;

/**
 * 商品分类
 */
public class ad_2 implements java.io.Serializable {
	public int id;
	public String cname;
}
