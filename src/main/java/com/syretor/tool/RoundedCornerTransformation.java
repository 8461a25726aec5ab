/*
 * Used as a Picasso Transformation: transform paints the source into a same-size ARGB_8888 bitmap
 * through a shader drawn as a rounded rectangle, and key tells Picasso's cache which radius was
 * applied.
 */
package com.syretor.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Picasso 图片变换：把图片裁成给定半径的圆角（半径不小于边长一半时即为圆形头像）。
 */
public class RoundedCornerTransformation implements Transformation {
	private final float radius;

	public RoundedCornerTransformation(Picasso picasso, float radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		if (out != source) {
			// Picasso requires the source to be recycled when a new bitmap is returned, and out is
			// always new here.
			source.recycle();
		}
		return out;
	}

	@Override
	public String key() {
		// Different radii give different keys, such as "rounded(8.0)", so cached results for
		// different radii are not mixed up.
		return "rounded(" + radius + ")";
	}
}
