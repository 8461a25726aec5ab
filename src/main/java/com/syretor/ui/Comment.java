/*
 * Comment on a post; DynamicAdapter fills Base64content lazily the first time the row is shown.
 */
package com.syretor.ui;

/**
 * 评论：content 为 Base64 编码的内容，Base64content 存放解码后的文字。
 */
public class Comment {
	public int userid;
	public String cdnuserimg;
	public String nickname;
	public String content;
	public String Base64content;
	public String commentime;
	public String cdnpath;
}
