/*
 * Stand-in for the Alibaba (Baichuan) media service, which can't be had here: upload sends the file
 * to the server stand-in (POST {server.url}/media/upload, multipart) on a worker thread, and reports
 * progress and the stored file's URL, or the failure, on the main thread.
 */
package com.alibaba.sdk.android.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class MediaService {
	private final Handler main = new Handler(Looper.getMainLooper());

	public void upload(final File file, final String namespace, final UploadOptions options,
			final UploadListener listener) {
		new Thread() {
			public void run() {
				try {
					final byte[] data = Files.readAllBytes(file.toPath());
					final String url = post(file.getName(), data, namespace, options.getDir());
					main.post(new Runnable() {
						public void run() {
							listener.onProgress(data.length, data.length);
							listener.onSuccess(url);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							listener.onFail(-1, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}.start();
	}

	private static String post(String name, byte[] data, String namespace, String dir) throws Exception {
		String boundary = "----media" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + "/media/upload")
				.openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"namespace\"\r\n\r\n" + namespace
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"dir\"\r\n\r\n" + dir
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		JSONObject reply = new JSONObject(buf.toString("UTF-8"));
		if (reply.getInt("status") != 1) {
			throw new Exception(reply.optString("msg"));
		}
		return reply.getJSONObject("data").getString("url");
	}
}
