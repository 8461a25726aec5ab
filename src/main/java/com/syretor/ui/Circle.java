/*
 * Serializable circle (group) record, so a whole circle can travel as one Intent extra.
 */
package com.syretor.ui;

/**
 * 圈子（群）
 */
public class Circle implements java.io.Serializable {
	public int id;
	public String name;
	public String remark;
	public int membernum;
	public String notice;
	public String circleface;
	public int ingroup;
}
