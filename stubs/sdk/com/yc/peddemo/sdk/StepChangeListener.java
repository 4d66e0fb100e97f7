package com.yc.peddemo.sdk;

/**
 * Stand-in for the bracelet SDK's step listener (com.yc.peddemo.sdk), which no registry serves:
 * told of today's steps, distance (km) and calories whenever the connected bracelet counts more.
 * No bracelet is ever connected, so the stand-in never calls it.
 */
public interface StepChangeListener {

	void onStepChange(int steps, float distance, int calories);
}
