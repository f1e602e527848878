/*
 * Passes the game screen's creation context, unchanged, to the second rewarded-video module's
 * onCreate.
 */
package com.ixvanor.m;

import android.content.Context;

import com.velmevan.chuanshanjia.utilslib.RewardVideoActivity_Remy;

/**
 * 第二套激励视频的入口, 随游戏界面一起初始化
 */
public class RewardManager
{
    public static void onCreate( Context ctx )
    {
        RewardVideoActivity_Remy.onCreate( ctx );
    }
}
