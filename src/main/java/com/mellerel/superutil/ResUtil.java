package com.mellerel.superutil;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so the SDK works whatever R the game's build gives them.
 */
public class ResUtil {
	private static ResUtil resUtil;
	private static Context context;

	/**
	 * Must be called before any lookup, or find throws on the null context. The application
	 * context is kept so no Activity stays referenced.
	 */
	public static void init(Context context) {
		ResUtil.context = context.getApplicationContext();
	}

	/**
	 * Instances hold no state of their own; all read the same static context.
	 */
	public static ResUtil get_res_util() {
		if (resUtil == null)
			resUtil = new ResUtil();
		return resUtil;
	}

	private int find(String type, String name) {
		// 0 when the package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int style(String name) {
		return find("style", name);
	}

	public int layout(String name) {
		return find("layout", name);
	}

	public int id(String name) {
		return find("id", name);
	}
}
