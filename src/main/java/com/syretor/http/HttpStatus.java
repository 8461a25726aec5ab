/*
 * Names the JSON status key and the status values that replies are compared against.
 */
package com.syretor.http;

public interface HttpStatus {

	// status 的返回关键字
	final String STATUS_KEY = "status";
	final String BABYNAME_KEY = "babyname";

	// status 服务器处理成功
	final int SYS_SUCCESS = 1;
	// status 服务器处理失败
	final int NOTHING = 0;
}
