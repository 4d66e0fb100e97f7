package com.yc.peddemo.utils;

/**
 * Stand-in for the bracelet SDK's GlobalVariable (com.yc.peddemo.utils), which no registry serves:
 * its constants. The app uses only SettingSP, the name of the shared preferences file that holds
 * the bracelet settings (ShowMain, JianKangMainActivity).
 */
public final class GlobalVariable {

	public static final String SettingSP = "bracelet_settings";

	private GlobalVariable() {
	}
}
