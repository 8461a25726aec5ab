/*
 * Gson fills the nested Info by field name through reflection, so getInfo returns null when the
 * answer carries no info object.
 */
package com.syretor.entity;

/**
 * 相册盒子（readphotobox 的 data）：相册名和封面
 */
public class InfoEntity {

	private Info info;

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private String title;
		private String faceimg;

		public String getTitle() {
			return title;
		}

		public String getFaceimg() {
			return faceimg;
		}
	}
}
