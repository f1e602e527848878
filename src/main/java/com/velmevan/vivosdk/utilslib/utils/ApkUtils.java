/*
 * Returns the installed package's versionCode as a string, logging any lookup failure and falling
 * back to "0".
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.content.Context;

public class ApkUtils {
	private static final String TAG = "ApkUtils_xyz";

	/**
	 * 当前安装包的 versionCode, 读取失败时返回 "0"
	 */
	public static String getVersionCode(Context context) {
		try {
			return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			MainUtils.showExceptionLog(TAG, e);
			return "0";
		}
	}
}
