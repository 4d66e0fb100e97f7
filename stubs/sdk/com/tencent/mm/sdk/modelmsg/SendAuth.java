package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;

/**
 * Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg), which no registry serves:
 * holds Req, the sign-in request (scope and state) that MainActivity passes to IWXAPI.sendReq.
 */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		public Req() {
		}
	}
}
