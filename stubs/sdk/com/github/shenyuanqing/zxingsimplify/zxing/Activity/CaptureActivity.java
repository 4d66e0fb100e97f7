package com.github.shenyuanqing.zxingsimplify.zxing.Activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the zxing-simplify library's CaptureActivity
 * (com.github.shenyuanqing.zxingsimplify.zxing.Activity), which no registry serves: the QR code
 * scanner that Findfragment1 starts for a result. Scanning needs the camera, a device; this
 * screen finishes at once with RESULT_CANCELED and no code, as if the user backed out.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancels without scanning; the library's screen returns the scanned code.
		setResult(RESULT_CANCELED);
		finish();
	}
}
