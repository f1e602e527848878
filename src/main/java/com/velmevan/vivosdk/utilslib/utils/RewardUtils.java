/*
 * Tells the Unity object SDKCallback whether a reward was granted or failed. The caller's button
 * id is sent as a decimal message string so the game can match the result to its button.
 */
package com.velmevan.vivosdk.utilslib.utils;

import com.unity3d.player.UnityPlayer;

/**
 * 把奖励结果发给游戏(Unity)
 */
public class RewardUtils {
	private static final String TAG = "RewardUtils_xyz";
	public static final String UNITY_OBJECT = "SDKCallback";

	public static void giveReward(int from_button_id) {
		MainUtils.show_log(TAG, "发放奖励 : " + from_button_id);
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "giveReward", "" + from_button_id);
	}

	public static void rewardFailed(int from_button_id) {
		MainUtils.show_log(TAG, "奖励失败 : " + from_button_id);
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "rewardFailed", "" + from_button_id);
	}
}
