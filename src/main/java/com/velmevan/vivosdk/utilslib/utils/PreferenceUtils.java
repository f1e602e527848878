/*
 * Each call opens the named file in private mode and touches one key. The same key in a different
 * file name is a separate value.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写, fileName 是配置文件名
 */
public class PreferenceUtils {

	private static SharedPreferences get_preferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue, String fileName) {
		return get_preferences(context, fileName).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value, String fileName) {
		// commit() writes synchronously before returning, and its success result is dropped. The
		// same holds for setInt.
		get_preferences(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue, String fileName) {
		return get_preferences(context, fileName).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value, String fileName) {
		get_preferences(context, fileName).edit().putInt(key, value).commit();
	}
}
