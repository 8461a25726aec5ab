/*
 * Inherits every Userinfo field and adds only servicecity.
 */
package com.syretor.ui;

/**
 * 摄影师的资料：用户资料加服务城市。
 */
public class CameraManInfo extends Userinfo {
	public String servicecity;
}
