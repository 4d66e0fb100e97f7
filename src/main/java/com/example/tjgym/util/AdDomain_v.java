/*
 * Has the same shape as AdDomain without the target URL: an id, an image URL and an ad flag. Only
 * the image URL has a getter.
 */
package com.example.tjgym.util;

/**
 * 轮播广告（场馆页）。
 */
public class AdDomain_v {
	private String id;
	private String imgUrl;
	private boolean isAd;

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
}
