/*
 * Plain public fields, filled by matching names; the counts are ints and the images are strings.
 */
package com.syretor.ui;

/**
 * 摄影师列表中的一位摄影师
 */
public class CameraMan {
	public int id;
	public String nickname;
	public int countshow;
	public int countorder;
	public String facecdnimg;
	public String cdnuserimg;
}
