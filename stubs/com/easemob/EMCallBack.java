/*
 * Stand-in for the Easemob chat SDK's call-back type (login and other calls report through it).
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
