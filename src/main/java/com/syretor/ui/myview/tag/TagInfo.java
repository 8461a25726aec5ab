/*
 * Plain data for one photo tag: id, name, position as 0 to 1 fractions of the photo, type, and
 * margins on the tag layer.
 */
package com.syretor.ui.myview.tag;

/**
 * 照片上的一个标签：名称，在照片上的相对位置（0~1），以及在标签层上的边距。
 */
public class TagInfo {
	public enum TagType {
		Undefined
	}

	public enum Direction {
		Left, Right
	}

	public long bid;
	public String bname;
	public float pic_x;
	public float pic_y;
	public TagType type;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;
}
