package al;

/**
 * 摄影师的资料：用户资料加服务城市。
 */
public class f_2 extends ab_2 {
	public String servicecity;
}
