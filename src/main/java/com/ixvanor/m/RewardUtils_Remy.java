/*
 * Reports the second rewarded video's start, success, skip and error to the Unity object
 * RewardCallback. Each report is a method name with an empty message, and the name is logged
 * first.
 */
package com.ixvanor.m;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 把第二套激励视频的播放结果发给游戏(Unity)
 */
public class RewardUtils_Remy
{
    private static final String TAG = "RewardUtils_Remy";
    /**
     * UnitySendMessage finds its receiver by GameObject name, so this must match the scene
     * object's name.
     */
    public static final String UNITY_OBJECT = "RewardCallback";

    private static void send( String method )
    {
        Log.d( TAG, method );
        UnityPlayer.UnitySendMessage( UNITY_OBJECT, method, "" );
    }

    public static void onStart() { send( "onRewardStart" ); }

    public static void onSuccess() { send( "onRewardSuccess" ); }

    public static void onSkipped() { send( "onRewardSkipped" ); }

    public static void onError() { send( "onRewardError" ); }
}
