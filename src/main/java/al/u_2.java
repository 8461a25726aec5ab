package al;

/**
 * 分类下的一件淘宝商品
 */
public class u_2 {
	public String open_iid;
	public int shop_type;
	public String pic_url;
	public String title;
	public String price;
}
