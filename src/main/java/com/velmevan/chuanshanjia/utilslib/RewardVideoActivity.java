/*
 * Loads and shows rewarded video ads through the TT ad SDK and reports show, click, reward,
 * failure and close to AdManager. onCreate keeps the Activity and, if both position ids differ
 * from "0", creates the shared listener and loads an ad in the Activity's requested orientation. A
 * static Handler runs show, load and video-dialog requests, and which_reward is set by
 * post_show_ad_delay or post_show_dialog_video and passed to every reward report. The loaded ad
 * sits in mttRewardVideoAd until shown. onRewardVerify records the verdict, and onAdClose turns it
 * into a reward or a failure and schedules the next load.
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
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velmevan.chuanshanjia.config.TTAdManagerHolder;
import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.velmevan.vivosdk.utilslib.utils.RewardUtils;

public class RewardVideoActivity implements TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {
    private static RewardVideoActivity mListenner;
    private static final String TAG = "RewardVideoActivity_xyz";
    public static Context mContext;

    /**
     * Reward type passed to AdManager. post_show_ad sets it to -1.
     */
    private static int which_reward = -1;
    private static String landscapePositionId = "947811458";
    private static String portraitPositionId = "947811458";
    /**
     * True between onAdShow and onAdClose.
     */
    public static  boolean  reward_video_showed = false;
    /**
     * Cleared after each close so one video's verdict never carries over to the next.
     */
    private static boolean reward_verify = false;
    public static void onCreate(Context context) {

        mContext = context;
        // If either id is "0", neither the listener nor the first load is created.
        if(!landscapePositionId.equals("0")&&!portraitPositionId.equals("0")){
            mListenner = new RewardVideoActivity();
            loadAd(((Activity)mContext).getRequestedOrientation());
        }
    }

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final int SHOW_VIDEO_DIALOG = 2;
    /**
     * SHOW_VIDEO_DIALOG offers the video with the posted tips through AdManager's video dialog.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    RewardVideoActivity.show_ad();
                    break;
                case LOAD_AD:
                    // Orientation is read again on every load, so a changed requested orientation
                    // is used for the next ad.
                    int orientation = ((Activity)mContext).getRequestedOrientation();
                    RewardVideoActivity.loadAd(orientation);
                    break;
                case SHOW_VIDEO_DIALOG:
                    AdManager.post_show_video_dialog_diy_content(which_reward, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The tips string rides in msg.obj. A pending dialog is dropped and replaced, and the new one
     * appears after 500 ms.
     */
    private static void show_dialog_video(String tips) {
        Message message = mHandler.obtainMessage();
        message.what = SHOW_VIDEO_DIALOG;
        message.obj = tips;
        mHandler.removeMessages(SHOW_VIDEO_DIALOG);
        mHandler.sendMessageDelayed(message, 500);
    }
    public static void post_show_dialog_video(String tips, int reward_type) {
        // Set before posting so the dialog and the later reward callbacks report the same type.
        RewardVideoActivity.which_reward = reward_type;
        RewardVideoActivity.show_dialog_video(tips);
    }
    public static void post_show_ad() {
        RewardVideoActivity.post_show_ad_delay(500, -1);
    }
    public static void post_show_ad_delay(long time, int reward_type) {
        // which_reward is overwritten at once, even though the show itself runs only after the
        // delay.
        RewardVideoActivity.which_reward = reward_type;
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, time);
    }
    public static void show_ad() {
        //展示广告，并传入广告展示的场景
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd((Activity)mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // A rewarded ad is shown once, so the reference is dropped. The next load comes from
            // onAdClose.
            mttRewardVideoAd = null;
        } else {
            // With no ad ready, the reward fails immediately for the current type and a load is
            // tried 1 s later.
            post_load_ad_delay(1 * 1000);
            AdManager.onVideoAdRewardFailed(RewardVideoActivity.which_reward);
        }
    }

    public static void post_load_ad_delay(long delay) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay);
    }

    private  static  String[] id_list;
    private static int id_index = 0;

    /**
     * Same round-robin over the comma-separated id string as the interstitial helper. With one id,
     * every call returns it.
     */
    private static String get_id() {
        String id = "947811458";
        if (id_list == null) {
            id_list = id.split(",");
            Log.i(TAG, "get_id ===> id_list is null");
        }
        id = id_list[RewardVideoActivity.id_index % id_list.length];
        RewardVideoActivity.id_index += 1;
        Log.i(TAG, "get_id ===> " + id);
        return id;
    }

    private static void loadAd(int orientation) {

        // A new TTAdNative is created for every load.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

        AdSlot adSlot = new AdSlot.Builder()
                .setAdLoadType(TTAdLoadType.LOAD)
                .setCodeId(get_id()).setSupportDeepLink(true).setOrientation(orientation).build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {


                Log.e(TAG, "onError");
                if (message != null) {
                    Log.e(TAG, "load error : " + code + ", " + message);
                }
                // Load errors retry after a fixed 10 s.
                RewardVideoActivity.post_load_ad_delay(10*1000);
            }
            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "rewardVideoAd video cached");
            }
            //视频广告素材加载到内存后的回调
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG, "rewardVideoAd video cached");
                // Both onRewardVideoCached(ad) and onRewardVideoAdLoad store the ad and bind the
                // same listeners, so whichever arrives first makes it showable. A later call
                // replaces it with the ad it receives.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(mListenner);
                mttRewardVideoAd.setDownloadListener(mListenner);// 注册下载监听器
            }
            //视频广告加载完成的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                //设置视频广告的交互回调
                mttRewardVideoAd.setRewardAdInteractionListener(mListenner);
                mttRewardVideoAd.setDownloadListener(mListenner);// 注册下载监听器
            }
        });
    }

    //创建TTAdNative对象
    private static TTAdNative mTTAdNative;
    private static TTRewardVideoAd mttRewardVideoAd;


    /**
     * 插屏广告相关
     */
    private static TTInteractionAd mTtInteractionAd;
    @Override
    public void onAdShow() {
        Log.e(TAG, "rewardVideoAd show");
        reward_video_showed = true;
        // Video callbacks pass 0 to AdManager, while reward outcomes pass which_reward.
        AdManager.onVideoAdShow(0);
    }

    @Override
    public void onAdVideoBarClick() {
        Log.e(TAG, "rewardVideoAd bar click");
        AdManager.onVideoAdClick(0);
    }

    @Override
    public void onAdClose() {
        Log.e(TAG, "rewardVideoAd close");
        reward_video_showed = false;
        // The next ad is requested 1 s after any close, rewarded or not.
        post_load_ad_delay(1*1000);
        // The reward is granted only when onRewardVerify reported it; a skipped or early-closed
        // video fails it.
        if (reward_verify) {
            AdManager.onVideoAdReward(which_reward);
        } else {
            AdManager.onVideoAdRewardFailed(which_reward);
        }
        reward_verify = false;
        AdManager.onVideoAdClose(0);
    }

    @Override
    public void onVideoComplete() {
        Log.e(TAG, "rewardVideoAd complete");
    }
    @Override
    public void onVideoError() {
        Log.e(TAG, "rewardVideoAd error");
        // A playback error retries after 10 s and reports failure through RewardUtils rather than
        // AdManager.
        post_load_ad_delay(10*1000);
        RewardUtils.rewardFailed(which_reward);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Log.e(TAG, "onRewardVerify : " + rewardVerify);
        // Only recorded here. The reward is granted or refused later in onAdClose.
        reward_verify = rewardVerify;
    }

    @Override
    public void onSkippedVideo() {
        Log.e(TAG, "rewardVideoAd has onSkippedVideo");
    }

    @Override
    public void onIdle() {
        // Resetting here lets the next active download log its message again.
        mHasShowDownloadActive = false;
    }

    private static boolean mHasShowDownloadActive = false;

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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

    /**
     * These lifecycle hooks do nothing. Pending Handler messages are not removed.
     */
    public static void onPause() {
    }
    public static void onResume() {
    }
    public static void onDestroy() {
    }

}
