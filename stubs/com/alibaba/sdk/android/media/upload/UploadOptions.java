/*
 * Stand-in for the Alibaba media service's upload options (see MediaService): the folder to store in.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
	private final String dir;

	private UploadOptions(String dir) {
		this.dir = dir;
	}

	public String getDir() {
		return dir;
	}

	public static class Builder {
		private String dir = "";

		public Builder dir(String dir) {
			this.dir = dir;
			return this;
		}

		public UploadOptions build() {
			return new UploadOptions(dir);
		}
	}
}
