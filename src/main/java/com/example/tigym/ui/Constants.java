/*
 * Snapshots the device coordinates held in MyApplication when it is constructed. Later location
 * updates are not reflected, so a new instance is needed to read fresh values.
 */
package com.example.tigym.ui;

/**
 * 常量与本机位置：创建时记下定位写入 MyApplication 的经纬度（ShowMain、VenueSearch1 的定位监听写入）。
 */
public class Constants {
	private double self_weidu;
	private double self_jindu;

	public Constants() {
		self_weidu = MyApplication.weidu;
		self_jindu = MyApplication.jindu;
	}

	/** 本机纬度 */
	public double getself_weidu() {
		return self_weidu;
	}

	/** 本机经度 */
	public double getself_jindu() {
		return self_jindu;
	}
}
