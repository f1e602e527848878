/*
 * Loads and shows one rewarded video at a time through the openadsdk library, with all state in
 * static fields shared by every caller. onCreate stores the Activity context and starts the first
 * load. Callers then queue a show with post_show_ad or post_show_ad_delay, and the static Handler
 * runs show_ad and loadAd on its looper. A loaded ad waits in mttRewardVideoAd until shown, and
 * the single mListenner instance receives the SDK's playback and download callbacks. Playback ends
 * in onAdClose, which reports success or skip from the flag set in onRewardVerify and schedules
 * the next load.
 */
package com.velmevan.chuanshanjia.utilslib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velmevan.chuanshanjia.config.TTAdManagerHolder;
import com.velmevan.vivosdk.utilslib.utils.MainUtils;
import com.velmevan.vivosdk.utilslib.utils.Parms;
import com.ixvanor.m.RewardUtils_Remy;

public class RewardVideoActivity_Remy implements TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {

    /**
     * Ad unit ids, filled lazily by get_id from a comma-separated string and used in round-robin
     * order.
     */
    private static String[] id_list;
    /**
     * onCreate, the LOAD_AD branch and show_ad all cast this to Activity, so a non-Activity
     * context fails with ClassCastException there.
     */
    public static Context mContext;
    private static final String TAG = RewardVideoActivity_Remy.class.getPackage().getName() + ".RewardVideoActivity_Remy";
    // 横竖广告位点id
    private static String landscapePositionId = "947811458";
    /**
     * If either id is "0", onCreate returns before any listener exists or any load starts.
     */
    private static String portraitPositionId = "947811458";
    private static TTAdNative mTTAdNative;
    /**
     * One listener instance is attached to every loaded ad. It stays null if onCreate returned
     * early.
     */
    private static RewardVideoActivity_Remy mListenner;
    /**
     * Holds the ad that is ready to show. Either load callback sets it, and show_ad clears it, so
     * each ad is shown at most once.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    // 是否为模版激励视频
    private static boolean mIsExpress = false;
    // 是否已经缓存完毕
    private static boolean mIsLoaded = false;
    // 视频广告是否播放完毕
    private static boolean mIsPlayed = false;
    /**
     * The last rewardType passed to post_show_ad_delay; post_show_ad passes -1.
     */
    private static int which_reward = -1;
    /**
     * HORIZONTAL when Parms.REWARD_SCREEN_ORIENTATION is positive, otherwise VERTICAL. loadAd
     * takes its orientation from the Activity's requested orientation.
     */
    private static int rewardScreen_Orientation = Parms.REWARD_SCREEN_ORIENTATION > 0 ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;

    /**
     * 初始化监听并加载广告
     */
    public static void onCreate(Context context){
        mContext=context;
        // An id of "0" turns this helper off: no listener is created and nothing is requested.
        if(landscapePositionId.equals("0")||portraitPositionId.equals("0")){
            return;
        }
        // 初始化Listenner
        mListenner = new RewardVideoActivity_Remy();
        // 请求广告
        loadAd(((Activity)mContext).getRequestedOrientation());
    }

    public static void onResume(){

    }

    public static void onPause(){

    }


    public static void onDestroy(){
        // Queued loads and shows would otherwise run against the destroyed Activity.
        mHandler.removeCallbacksAndMessages(null);
    }
//    ======    延迟机制相关    ==============================================================

    private static  Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both kinds of work run here. The default Handler constructor binds to the looper of
            // the thread that first initializes this class.
            switch (msg.what){
                case SHOW_AD:
                    show_ad();
                    break;
                case LOAD_AD:
                    // Each reload reads the Activity's current requested orientation.
                    loadAd(((Activity)mContext).getRequestedOrientation());
                    break;
            }
        }
    };
    private static final int SHOW_AD=0;
    public static void post_show_ad(){
        // Shows after 500 ms with no reward type.
        post_show_ad_delay(500,-1);
    }
    public static void post_show_ad_delay(long time,int rewardType){
        which_reward = rewardType;
        // A pending SHOW_AD is dropped first, so rapid calls collapse into one show, timed from
        // the last call.
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD,time);
    }
    public static void show_ad(){
        // With no ad ready, this asks for a load instead of showing. The caller must post a show
        // again once the ad has loaded.
        if (mttRewardVideoAd != null) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd((Activity)mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS,"scenes_test");
            // Cleared after showing so the same ad is never shown twice. The next one is requested
            // from onAdClose.
            mttRewardVideoAd = null;
        } else {
            post_load_ad_delay(500);
            Log.i(TAG, "show_ad mttRewardVideoAd is null");
            // post_load_ad_delay removes any pending LOAD_AD, so this 2000 ms request replaces the
            // 500 ms one above.
            post_load_ad_delay(2000);
        }
    }
    private static final int LOAD_AD=1;
    public static void post_load_ad_delay(long time){
        // At most one LOAD_AD stays queued, and the newest delay wins.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD,time);
    }


//    =====  加载广告  ==========================================================================================
    private static int id_index = 0;
    private static String get_id(){
        if(id_list ==null) id_list = "947811458".split(",");
        // Round-robin over the ids. With the single id here, id_index % 1 is 0 on every call, so
        // the same id is returned each time.
        return id_list[(id_index++)%(id_list.length)];
    }
    // 调用穿山甲sdk
    private static void loadAd(int orientation) {
        Log.e(TAG,"p1:loadAd()");
        // A new TTAdNative is created on every load, from the stored context.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        Log.e(TAG,"p2:ttAdManager.createAdNative() mTTAdNative"+mTTAdNative.toString());
        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(get_id())
                .setOrientation(orientation)
                .build();
        //请求广告
        Log.e(TAG,"p2:mTTAdNative.loadRewardVideoAd()");
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG,"loadRewardVideoAd() cakkback --> onError()");
                if(message!=null) {
                    Log.e(TAG, "load error : " + code + ", " + message);
                }
                // Retries after a 10 000 ms base plus a random part from
                // MainUtils.get_random_int(10000), so repeated failures do not retry at a fixed
                // interval.
                post_load_ad_delay(10000+ MainUtils.get_random_int(10000));
            }

            @Override
            public void onRewardVideoCached() {
                // This overload only logs. The ad is stored by the other two callbacks.
                Log.e(TAG, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG, "rewardVideoAd video cached");
                // This callback and onRewardVideoAdLoad both assign the ad and attach mListenner,
                // so whichever runs last leaves the ad ready for show_ad.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(mListenner);
                mttRewardVideoAd.setDownloadListener(mListenner);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(mListenner);
                mttRewardVideoAd.setDownloadListener(mListenner);
            }
        });
    }

    @Override
    public void onAdShow() {
        Log.d(TAG,"Callback --> rewardVideoAd show");
        // Reports the start of playback to RewardUtils_Remy.
        RewardUtils_Remy.onStart();
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG,"Callback --> rewardVideoAd bar click");
    }

    @Override
    public void onAdClose() {
        Log.d(TAG,"Callback --> rewardVideoAd close");
        //视频播放完毕判定 ---------------------------------------------
        if (mIsPlayed) {
            RewardUtils_Remy.onSuccess();
        }else{
            RewardUtils_Remy.onSkipped();
        }
        // Reset once reported, so a verified reward cannot count toward the next ad, and a reload
        // during playback keeps this one's result.
        mIsPlayed = false;
        // The shown ad was cleared in show_ad, so the next one starts loading 1 s after close.
        post_load_ad_delay(1000);
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG,"Callback --> rewardVideoAd complete");
    }
    @Override
    public void onVideoError() {
        Log.e(TAG,"Callback --> rewardVideoAd error");
        // Playback errors go to RewardUtils_Remy.onError and leave the reward flag untouched.
        RewardUtils_Remy.onError();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        //奖励验证回调：若奖励验证失败，rewardVerify返回false。
        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                " name:" + rewardName + " errorCode:" + code + " errorMsg:" + msg;
        Log.e(TAG," AdInteractionListener  onRewardVerify Callback --> " + logString);
        // A false verification never clears the flag. Only onAdClose resets it.
        if( rewardVerify ) mIsPlayed=true;
    }

    @Override
    public void onSkippedVideo() {
        /* 广告跳过时回调，此处不发放奖励。 */
    Log.e(TAG,"Callback --> rewardVideoAd has onSkippedVideo");
    }

//    =============  穿山甲下载回调  ================================================================================
    private static boolean mHasShowDownloadActive = false;
    @Override
    public void onIdle() {
        mHasShowDownloadActive = false;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Logs only on the first progress callback until onIdle clears the flag. The flag is
        // static, so every instance shares it.
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            Log.e(TAG, "下载中，点击下载区域暂停");
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.e(TAG, "下载暂停，点击下载区域继续");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.e(TAG, "下载失败，点击下载区域重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.e(TAG, "下载完成，点击下载区域重新下载");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.e(TAG, "安装完成，点击下载区域打开");
    }

}
