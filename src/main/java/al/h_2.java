package al;

/**
 * 圈子类别
 */
public class h_2 implements java.io.Serializable {
	public int id;
	public String name;
}
