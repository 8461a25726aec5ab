/*
 * Plain record for one product listed under a category.
 */
package com.syretor.ui;

/**
 * 分类下的一件淘宝商品
 */
public class Goods {
	public String open_iid;
	public int shop_type;
	public String pic_url;
	public String title;
	public String price;
}
