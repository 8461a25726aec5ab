/*
 * Stand-in for the Alibaba media service's upload call-back (see MediaService).
 */
package com.alibaba.sdk.android.media.upload;

public interface UploadListener {
	void onSuccess(String url);

	void onFail(int code, String msg);

	void onProgress(long total, long finish);
}
