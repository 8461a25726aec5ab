/*
 * Plain holder for the server's answer, built by Request.parse and passed to listeners.
 */
package com.syretor.ui;

/**
 * A server answer {status, msg, data}: status 1 is success, dataObj is data parsed by Request.Type.
 */
public class Result {
	public int status;
	public String msg;
	public Object dataObj;
}
