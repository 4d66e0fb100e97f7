/*
 * Shares a web page link to WeChat through one IWXAPI, created from the application context and
 * registered with APP_ID. shareUrl builds a webpage message, shrinks the thumbnail to a THUMB_SIZE
 * square and sends it to the scene the caller passes.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享网页链接。scene：0 发给好友，1 发到朋友圈（同 SendMessageToWX.Req 的场景值）。
 */
public class WeChatShareUtil {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final int THUMB_SIZE = 150;
	private static WeChatShareUtil weChatShareUtil;

	private IWXAPI api;

	private WeChatShareUtil(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public static WeChatShareUtil getInstance(Context context) {
		// A lazy singleton with no locking. It keeps only the application context, not the
		// caller's Activity.
		if (weChatShareUtil == null) {
			weChatShareUtil = new WeChatShareUtil(context.getApplicationContext());
		}
		return weChatShareUtil;
	}

	/** 分享网页，缩略图缩成 150x150 */
	public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
		// createScaledBitmap can return the same bitmap when the size already matches, so the
		// original is recycled here only when a new one was made. The scaled bitmap is then
		// recycled inside bmpToByteArray. Either way, the caller's bitmap is recycled by the time
		// this returns.
		if (thumbBmp != thumb) {
			thumb.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		return api.sendReq(req);
	}
}
