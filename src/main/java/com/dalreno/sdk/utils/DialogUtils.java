/*
 * Builds dialogs around a given content view using the gm_CustomDialog style, looked up by name;
 * buildMatch reuses build and then reshapes the window.
 */
package com.dalreno.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class DialogUtils {
	/** 居中的对话框 */
	public static Dialog build(Context context, View view, boolean cancelable) {
		Dialog dialog = new Dialog(context, ViewUtils.getIdByName(context, "style", "gm_CustomDialog"));
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** 底部占满宽度的对话框 */
	public static Dialog buildMatch(Context context, View view, boolean cancelable) {
		Dialog dialog = build(context, view, cancelable);
		// The window exists once the dialog is constructed, so size and gravity can be set before
		// show; width fills the screen and height follows the content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}
}
