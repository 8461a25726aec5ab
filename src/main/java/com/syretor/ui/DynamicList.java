/*
 * Plain data holder with public fields and no logic; unset lists stay null.
 */
package com.syretor.ui;

import java.util.List;

/**
 * 动态详情（头部与评论列表）或一页图片列表。
 */
public class DynamicList {
	public Dynamic headinfo;
	public List<Comment> commlist;
	public List<Dynamic> piclist;
}
