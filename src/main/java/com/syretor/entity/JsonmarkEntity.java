/*
 * Wraps a single raw List, marked @Expose, so Gson reads and writes it under the key jsonmark.
 */
package com.syretor.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 获取照片、视频详情
 *
 */
public class JsonmarkEntity {
	@Expose
	public List jsonmark;
	public JsonmarkEntity() {
		super();
	}
	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public JsonmarkEntity(List jsonmark) {
		super();
		this.jsonmark = jsonmark;
	}
	@Override
	public String toString() {
		return "JsonmarkEntity [ jsonmark=" + jsonmark + "]";
	}
	public List getJsonmark() {
		return jsonmark;
	}
	public void setJsonmark(List jsonmark) {
		this.jsonmark = jsonmark;
	}
	
	
}
