package com.yc.peddemo.sdk;

/**
 * Stand-in for the bracelet SDK's ServiceStatusCallback (com.yc.peddemo.sdk), which no registry
 * serves: what the bracelet service reports about its own state. The stand-in never calls it.
 */
public interface ServiceStatusCallback {

	void OnServiceStatuslt(int status);
}
