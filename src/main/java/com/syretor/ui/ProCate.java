/*
 * A product category; it is Serializable so it can travel as an Intent extra.
 */
package com.syretor.ui;

/**
 * 商品分类
 */
public class ProCate implements java.io.Serializable {
	public int id;
	public String cname;
}
