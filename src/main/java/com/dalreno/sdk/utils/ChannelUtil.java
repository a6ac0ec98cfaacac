/*
 * Reads the channel id from the app's manifest meta-data and returns the given default when it is
 * missing, empty or cannot be read.
 */
package com.dalreno.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
	/** 应用 meta-data 里的渠道号 "channel"，没有时用默认值 */
	public static String getChannelId(Context context, String defaultChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all.
			if (info.metaData != null && !OtherUtils.isEmpty(info.metaData.getString("channel"))) {
				return info.metaData.getString("channel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultChannel;
	}
}
