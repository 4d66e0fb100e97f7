package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg), which no registry
 * serves: the web page that a shared message points to. The app sets only webpageUrl.
 */
public class WXWebpageObject {
	public String webpageUrl;

	public WXWebpageObject() {
	}
}
