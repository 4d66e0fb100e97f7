/*
 * Holds one carousel ad: an id, an image URL, an ad flag and a target URL, all set by callers. Of
 * these, only the image URL has a getter.
 */
package com.example.tjgym.util;

/**
 * 轮播广告。
 */
public class AdDomain {
	private String id;
	private String imgUrl;
	private boolean isAd;
	private String targetUrl;

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
