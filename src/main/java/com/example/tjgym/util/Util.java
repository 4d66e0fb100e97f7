/*
 * Turns a bitmap into PNG bytes at quality 100, optionally recycling it. Recycling happens only
 * after compress has written everything into the buffer, so the returned bytes are unaffected.
 */
package com.example.tjgym.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的工具方法。
 */
public class Util {

	/** 位图转成 PNG 字节（微信消息缩略图 thumbData），needRecycle 为 true 时随后回收位图 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
