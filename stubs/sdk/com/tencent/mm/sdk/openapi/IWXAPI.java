package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry serves:
 * the handle that WXAPIFactory.createWXAPI returns. Only what the app calls: registerApp,
 * sendReq, isWXAppInstalled. The stand-in's handle talks to no client app (see WXAPIFactory).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean isWXAppInstalled();
}
