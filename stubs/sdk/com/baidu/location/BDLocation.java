package com.baidu.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves:
 * one fix as LocationClient hands it to the listener. Made from an Android Location and, when the
 * Geocoder found one, an Android Address; the address getters answer null without an address
 * (or without that part of it).
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final Address address;

	BDLocation(Location fix, Address address) {
		this.latitude = fix.getLatitude();
		this.longitude = fix.getLongitude();
		this.address = address;
	}

	/**
	 * Android's WGS-84 latitude, as is getLongitude; the Baidu SDK gives both in the coordinate
	 * type the option names, such as bd09ll.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCountry() {
		return address == null ? null : address.getCountryName();
	}

	/** 省 */
	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	/** 城市 */
	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	/** 区县 */
	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	/** 街道 */
	public String getStreet() {
		return address == null ? null : address.getThoroughfare();
	}

	/** 完整地址：地址的各行连在一起 */
	public String getAddrStr() {
		if (address == null || address.getMaxAddressLineIndex() < 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(address.getAddressLine(i));
		}
		return sb.toString();
	}

	/** 建筑物 */
	public String getBuildingName() {
		return address == null ? null : address.getPremises();
	}

	/** 位置描述：地址所指的地点名称 */
	public String getLocationDescribe() {
		return address == null ? null : address.getFeatureName();
	}
}
