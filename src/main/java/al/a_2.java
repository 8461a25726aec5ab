package al;

/**
 * 摄影师某天的一个整点：time 为小时，issub 为 1 时可预约
 */
public class a_2 {
	public int time;
	public int issub;
}
