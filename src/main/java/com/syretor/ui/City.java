/*
 * Plain city record holding the server id and display name.
 */
package com.syretor.ui;

/**
 * 城市：id 为服务器的 cid。
 */
public class City {
	public int id;
	public String name;
}
