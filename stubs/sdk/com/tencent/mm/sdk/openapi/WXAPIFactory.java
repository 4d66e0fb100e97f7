package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. There is no WeChat client to talk to: the handle it makes says the client app is not
 * installed, and registerApp / sendReq only record what they are asked (in the static lists
 * below) and send nothing.
 */
public final class WXAPIFactory {

	/** app ids passed to registerApp, in order */
	public static final List<String> registeredApps = new ArrayList<String>();
	/** requests passed to sendReq (shares and sign-in requests), in order; none is sent */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Ignores context and appId; the SDK's handle is bound to the app id given.
		return new RecordingApi();
	}

	private static final class RecordingApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			synchronized (registeredApps) {
				registeredApps.add(appId);
			}
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			synchronized (sentRequests) {
				sentRequests.add(req);
			}
			// 没有微信客户端可以接收请求
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}
	}
}
