package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry serves. There is no QQ
 * client to share through: shareToQQ and shareToQzone record the share parameters (in the static
 * lists below) and send nothing, so no listener is ever called; onActivityResultData has no
 * result of its own to hand on.
 */
public class Tencent {

	/** parameters of each shareToQQ call, in order */
	public static final List<Bundle> qqShares = new ArrayList<Bundle>();
	/** parameters of each shareToQzone call, in order */
	public static final List<Bundle> qzoneShares = new ArrayList<Bundle>();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		// Ignores both arguments; the QQ SDK ties the instance to the app id.
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		synchronized (qqShares) {
			qqShares.add(params);
		}
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		synchronized (qzoneShares) {
			qzoneShares.add(params);
		}
	}

	/** 没有分享发出，所以没有属于 QQ 的结果：返回 false，不调用 listener */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		return false;
	}
}
