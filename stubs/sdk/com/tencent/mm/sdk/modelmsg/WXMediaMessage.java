package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), which no registry
 * serves: a shared message around a web page, with title, description and thumbnail bytes.
 * setThumbImage keeps the bitmap as PNG bytes in thumbData (the field the other callers set
 * themselves).
 */
public class WXMediaMessage {
	/**
	 * Typed to web pages only; the WeChat SDK takes any IMediaObject here.
	 */
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public final void setThumbImage(Bitmap thumb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		thumbData = out.toByteArray();
	}
}
