/*
 * Holds two startup sequences. onCreate sets up the view, file and time helpers in that order.
 * onAppOncreate starts UpushApi through its app-level entry first, then its activity-level entry.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.app.Activity;

import com.velmevan.vivosdk.utilslib.umeng.UpushApi;

/**
 * SDK 启动入口, 启动页在用户同意隐私政策后调用
 */
public class MainApi {
	private static final String TAG = "MainApi_xyz";

	public static void onCreate(Activity activity) {
		MainUtils.show_log(TAG, "onCreate");
		ViewUtils.onCreate(activity);
		FileUtils.init(activity);
		TimeUtils.onCreate(activity);
	}

	public static void onAppOncreate(Activity activity) {
		MainUtils.show_log(TAG, "onAppOncreate");
		UpushApi.onAppCreate(activity);
		UpushApi.onCreate(activity);
	}
}
