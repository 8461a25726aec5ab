/*
 * Serializable circle category; its id becomes the tid filter in list requests.
 */
package com.syretor.ui;

/**
 * 圈子类别
 */
public class CircleType implements java.io.Serializable {
	public int id;
	public String name;
}
