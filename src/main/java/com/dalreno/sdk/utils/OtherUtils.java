/*
 * Small helpers: an emptiness test for any object, where only null and zero-length text count as
 * empty, and a reference check for clicks.
 */
package com.dalreno.sdk.utils;

import android.view.View;

public class OtherUtils {
	/** null 或空字符串 */
	public static boolean isEmpty(Object object) {
		return object == null || (object instanceof CharSequence && ((CharSequence) object).length() == 0);
	}

	/** 点击的是否就是这个控件 */
	public static boolean isclicked(View v, View view) {
		return v != null && v == view;
	}
}
