package com.yc.peddemo.sdk;

/**
 * Stand-in for the bracelet SDK's ICallback (com.yc.peddemo.sdk), which no registry serves: what
 * the bracelet service reports back (command results, data read, writes done). With no bracelet
 * ever found, the stand-in never calls it.
 */
public interface ICallback {

	void OnResult(boolean isComplete, int flag);

	void OnDataResult(boolean isComplete, int type, byte[] data);

	void onCharacteristicWriteCallback(int status);
}
