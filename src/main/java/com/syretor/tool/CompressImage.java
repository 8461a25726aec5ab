/*
 * saveBitmapFile turns any source into a local path, downloading web images to a temporary file
 * first, then decodes it, scales it down if too wide and writes JPEG at quality 80 to a new
 * temporary file.
 */
package com.syretor.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 上传前压缩图片：宽度不超过 Constant.IMAGEWIDTH，JPEG 存入临时文件并返回其路径。源可为本地路径、
 * "file://" 地址或 http 地址；无法解码时返回源文件的路径。
 */
public class CompressImage {

	public String saveBitmapFile(String srcPath) {
		try {
			String path = srcPath.startsWith("file://") ? srcPath.substring(7) : srcPath;
			if (path.startsWith("http://") || path.startsWith("https://")) {
				File copy = File.createTempFile("download", ".jpg");
				InputStream in = new URL(path).openStream();
				OutputStream out = new FileOutputStream(copy);
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) {
					out.write(b, 0, n);
				}
				in.close();
				out.close();
				path = copy.getPath();
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				return path;
			}
			if (bitmap.getWidth() > Constant.IMAGEWIDTH) {
				// Height is scaled by the same factor, with the multiplication done before the
				// integer division: a source twice IMAGEWIDTH wide comes out IMAGEWIDTH wide and
				// half as tall.
				bitmap = Bitmap.createScaledBitmap(bitmap, Constant.IMAGEWIDTH,
						bitmap.getHeight() * Constant.IMAGEWIDTH / bitmap.getWidth(), true);
			}
			File out = File.createTempFile("compress", ".jpg");
			FileOutputStream os = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			os.close();
			return out.getPath();
		} catch (Exception e) {
			return srcPath;
		}
	}

	public String[] saveBitmapFiles(String[] srcPaths) {
		String[] out = new String[srcPaths.length];
		for (int i = 0; i < srcPaths.length; i++) {
			// Null entries stay null at the same index, so the result lines up with srcPaths.
			out[i] = srcPaths[i] == null ? null : saveBitmapFile(srcPaths[i]);
		}
		return out;
	}
}
