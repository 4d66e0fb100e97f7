/*
 * A Picasso transformation that draws the source through a clamped bitmap shader onto a new
 * ARGB_8888 bitmap of the same size, with rounded corners of radius pixels. Areas outside the
 * corners are left transparent.
 */
package com.example.tjgym.view.find.activitybottom;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 图片变换：把图片裁成圆角矩形，radius 为圆角半径（像素）。
 */
public class RoundTransform implements Transformation {
	private int radius;

	public RoundTransform(int radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		// Picasso 要求变换返回新图时回收原图
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		// The cache key includes the radius, so the same image at two different radii is cached
		// separately.
		return "round" + radius;
	}
}
