package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
 * serves. It hands on to Android's own services: start() takes the newest last known fix of any
 * provider from LocationManager and, when the option asks for the address, looks it up with
 * Geocoder (off the main thread), then calls each registered listener once on the main thread
 * with a BDLocation made from them. Without a fix it calls no listener, so the callers
 * (ShowMain, VenueSearch1) keep the coordinates and district they had instead of zeroes. After
 * stop() a fix not yet handed on is dropped.
 * Coordinates are Android's (WGS-84), whatever coordinate type the option names.
 */
public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Gives one fix per call, taken from cached last-known locations with no new positioning; the
	 * Baidu client keeps reporting every scanSpan milliseconds when that is 1000 or more.
	 */
	public void start() {
		final boolean needAddress = option.isNeedAddress;
		started = true;
		new Thread("LocationClient") {
			@Override
			public void run() {
				final Location fix = lastKnownFix();
				// Here no listener hears anything; the Baidu client would still report, with a
				// location type that marks the failure.
				if (fix == null) {
					return;
				}
				final Address address = needAddress ? addressOf(fix) : null;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						BDLocation location = new BDLocation(fix, address);
						List<BDLocationListener> copy;
						synchronized (listeners) {
							copy = new ArrayList<BDLocationListener>(listeners);
						}
						for (BDLocationListener l : copy) {
							l.onReceiveLocation(location);
						}
					}
				});
			}
		}.start();
	}

	/** 停止定位：尚未送出的位置不再交给监听器 */
	public void stop() {
		started = false;
	}

	/** 各定位源中最新的一次已知位置，没有则为 null */
	private Location lastKnownFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location newest = null;
		for (String provider : lm.getAllProviders()) {
			Location l;
			try {
				l = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// 没有定位权限：这个定位源没有位置
				l = null;
			}
			if (l != null && (newest == null || l.getTime() > newest.getTime())) {
				newest = l;
			}
		}
		return newest;
	}

	/** 该位置的地址，查不到则为 null */
	private Address addressOf(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
