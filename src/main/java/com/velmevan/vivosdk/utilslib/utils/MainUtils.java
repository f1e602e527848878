/*
 * Static helpers shared across the SDK. Every log line goes through show_log at error level, and
 * the percentage gate draws from one shared Random. Network, permission and analytics calls are
 * thin wrappers over InternetUtils, the platform and MobclickAgent.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class MainUtils {
	private static final String TAG = "MainUtils_xyz";
	private static Random random = new Random();

	public static void show_log(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void showExceptionLog(String tag, Exception e) {
		show_log(tag, Log.getStackTraceString(e));
	}

	/**
	 * 返回 0 到 n-1 的随机数
	 */
	public static int get_random_int(int n) {
		// A zero or negative n returns 0, because Random.nextInt would throw
		// IllegalArgumentException for it.
		if (n <= 0) {
			return 0;
		}
		return random.nextInt(n);
	}

	/**
	 * 按 rate% 的概率返回 true
	 */
	public static boolean can_show_ad_by_rate(int rate) {
		// Draws from 0 to 99, so rate 0 is never true and rate 100 or more is always true. With
		// rate 30, the draws 0 to 29 pass, which is 30 of the 100 values.
		return get_random_int(100) < rate;
	}

	//友盟统计事件
	public static void onUmenEvent(Context context, String event_id) {
		show_log(TAG, "onUmenEvent : " + event_id);
		MobclickAgent.onEvent(context, event_id);
	}

	public static boolean isNetworkAvailable(Context context) {
		return InternetUtils.isNetworkAvailable(context);
	}

	/**
	 * 已有存储写权限时返回 true, 否则申请权限(请求码 1)并返回 false, 结果在 onRequestPermissionsResult 中处理
	 */
	public static boolean isGrantExternalRW(Activity activity) {
		// Below Android M the permission is granted at install, so true comes back without a
		// check. requestPermissions returns at once, and the user's answer arrives later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			return false;
		}
		return true;
	}

	/**
	 * 没有网络时弹窗提示, 点击按钮后关闭游戏
	 */
	public static void if_no_net_close_app(Activity activity) {
		if (isNetworkAvailable(activity)) {
			return;
		}
		show_log(TAG, "没有网络, 关闭游戏");
		// The dialog is not cancelable, so neither back nor an outside tap closes it, and the only
		// button ends the process.
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("网络连接失败, 请检查网络后重新进入游戏!")
				.setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// System.exit ends the whole process, not just this activity.
						System.exit(0);
					}
				})
				.show();
	}
}
