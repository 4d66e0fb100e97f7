/*
 * Shares a web page link to WeChat chats or moments and to QQ or QQ zone through the two platform
 * SDKs. The constructor creates both API objects from the activity and registers the WeChat app
 * id. QQ results come back through ShareListener, which shows a toast for success, cancel or
 * error.
 */
package com.example.tjgym.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.example.tjgym.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtils{	
	public Activity activity ;
	public ShareUtils(Activity activity) { 
		super();
		// Creating an instance replaces the static mTencent, so the last ShareUtils constructed
		// decides which activity the QQ object was built with.
		this.activity = activity;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		wxApi=WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
	    wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	/**QQ登录第三方键**/
	public static Tencent mTencent;

	/**微信接口**/
	private IWXAPI wxApi;
	
	/**
	 * 微信分享
	 * @param flag
	 * 0代表 微信好友
	 * 其他代表 朋友圈
	 */
	public void WeiXinShare(int flag,String url,String title,String content){
		// With no WeChat client installed, the user gets a toast and nothing is sent.
		if(!wxApi.isWXAppInstalled()){
			Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}else{
			WXWebpageObject webpage=new WXWebpageObject();
			webpage.webpageUrl=url;
			WXMediaMessage msg=new WXMediaMessage(webpage);
			msg.title=title;
			msg.description=content;
			// The thumbnail is always the app's R.drawable.log image, whatever page is shared.
			Bitmap thumb=BitmapFactory.decodeResource(activity.getResources(), R.drawable.log);
			msg.setThumbImage(thumb);
			
			SendMessageToWX.Req req=new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// A flag of 0 sends to a chat session; any other value, such as 1, posts to the
			// timeline.
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}
	
	/**
	 * QQ 分享
	 */
	public void shareToQQ(String url,String title,String content) {		
		ShareListener myListener = new ShareListener();
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("imageUrl", "Public/Icon-72.png");
		mTencent.shareToQQ(activity, params, myListener);
	}
	
	/**
	 * QQ空间分享
	 */
	public void shareToQQzone(String url,String title,String content) {
		ShareListener myListener = new ShareListener();
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);// 必填
		params.putString("summary", content);// 选填
		params.putString("targetUrl", url);// 必填
		ArrayList<String> imageUrls = new ArrayList<String>();
		// The page url itself is also passed as the only image url for the QQ zone post.
		imageUrls.add(url);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("cflag", 1);
		mTencent.shareToQzone(activity, params, myListener);

	}
	
	/**
	 * This is not an Activity override, so the host activity must forward its own onActivityResult
	 * here for the QQ SDK to reach ShareListener.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ShareListener myListeners = new ShareListener();
		if(mTencent != null)
			Tencent.onActivityResultData(requestCode,resultCode,data,myListeners);
	}
	
	public class ShareListener implements IUiListener {
		
		@Override
		public void onCancel() {
			Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(activity, "分享出错", Toast.LENGTH_SHORT).show();
		}
	}
}
