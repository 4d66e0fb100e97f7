package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi), which no registry serves:
 * the common type of the requests that IWXAPI.sendReq takes (SendMessageToWX.Req, SendAuth.Req).
 * The app sets only the transaction id on it.
 */
public abstract class BaseReq {
	/** 请求的事务标识，调用方自己生成 */
	public String transaction;
}
