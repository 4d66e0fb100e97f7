/*
 * Every call must pass an Activity, because the HUD is a view added to that activity's content
 * frame. It is found again by R.id.sv_mask, which is how a second show reuses it and how dismiss
 * locates it. showHud inflates and animates only when no HUD exists, then applies the mask type
 * and message on every call, so repeated calls just update the visible HUD. dismiss does nothing
 * when no HUD is shown.
 */
package com.example.tjgym.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.tjgym.R;

/**
 * 加载提示框：盖在当前 Activity 内容之上的居中转圈（可带一行文字），同一 Activity 只显示一个。
 * 遮罩类型决定遮罩颜色，以及点击遮罩是否关闭。
 */
public class SVProgressHUD {

	public enum SVProgressHUDMaskType {
		None, // 无遮罩，触摸穿透到下面的界面
		ClearCancel, // 透明遮罩，点击关闭
		BlackCancel // 半透明黑色遮罩，点击关闭
	}

	public static void show(Context context) {
		showHud(context, SVProgressHUDMaskType.None, null);
	}

	public static void showWithMaskType(Context context, SVProgressHUDMaskType maskType) {
		showHud(context, maskType, null);
	}

	public static void showWithStatus(Context context, String string) {
		showHud(context, SVProgressHUDMaskType.None, string);
	}

	public static void dismiss(Context context) {
		ViewGroup parent = getParent(context);
		View mask = parent.findViewById(R.id.sv_mask);
		if (mask == null)
			return;
		// 移除时带着动画，动画放完才真正消失
		mask.startAnimation(AnimationUtils.loadAnimation(context,
				SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false)));
		parent.removeView(mask);
	}

	private static void showHud(final Context context, SVProgressHUDMaskType maskType, String status) {
		ViewGroup parent = getParent(context);
		View mask = parent.findViewById(R.id.sv_mask);
		if (mask == null) {
			// The view is inflated against the parent to get its layout params but is not
			// attached, then added explicitly.
			mask = LayoutInflater.from(context).inflate(R.layout.layout_svprogresshud, parent, false);
			parent.addView(mask);
			// The entry animation runs on the content box only when the HUD first appears, not on
			// later updates.
			mask.findViewById(R.id.sv_content).startAnimation(AnimationUtils.loadAnimation(context,
					SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
		}

		switch (maskType) {
		case None:
			mask.setBackgroundColor(Color.TRANSPARENT);
			mask.setOnClickListener(null);
			// setOnClickListener makes a view clickable even with a null listener, so clickability
			// is cleared afterwards; a non-clickable mask lets touches reach the screen below.
			mask.setClickable(false);
			break;
		case ClearCancel:
		case BlackCancel:
			// The two cancel types differ only in colour; a tap anywhere on the mask dismisses
			// this activity's HUD.
			mask.setBackgroundColor(maskType == SVProgressHUDMaskType.BlackCancel ? 0x66000000 : Color.TRANSPARENT);
			mask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss(context);
				}
			});
			break;
		}

		TextView tvMsg = (TextView) mask.findViewById(R.id.sv_tv_msg);
		// A null status hides the message line, so a HUD shown first with text and then without
		// text loses it.
		if (status != null) {
			tvMsg.setText(status);
			tvMsg.setVisibility(View.VISIBLE);
		} else {
			tvMsg.setVisibility(View.GONE);
		}
	}

	private static ViewGroup getParent(Context context) {
		// android.R.id.content is the frame that holds the activity's own layout, so the HUD
		// covers that layout.
		return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
	}
}
