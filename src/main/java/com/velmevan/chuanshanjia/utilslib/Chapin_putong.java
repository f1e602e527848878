/*
 * Loads and shows one interstitial express ad at a time through the TT ad SDK, with a static
 * Handler that carries load and show requests. onCreate keeps the context, creates the single
 * callback instance and the TTAdNative, and asks for a first load 5 s later. A load message builds
 * an AdSlot and requests an ad. The SDK answers through onNativeExpressAdLoad, which stores the ad
 * in mTTAd, binds listeners and renders it, or through onError. show_ad consumes mTTAd. Failures,
 * dislike choices and cancels each schedule a fresh load, so after onCreate the class keeps
 * requesting ads on its own.
 */
package com.velmevan.chuanshanjia.utilslib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velmevan.chuanshanjia.config.TTAdManagerHolder;
import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.velmevan.vivosdk.utilslib.utils.MainUtils;

import java.util.List;

public  class Chapin_putong  implements  TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener, TTAdDislike.DislikeInteractionCallback, TTAdNative.NativeExpressAdListener {

    /**
     * The one instance that receives every SDK callback, so its instance fields (startTime,
     * mHasShowDownloadActive) act as shared state just like the static ones.
     */
    private static Chapin_putong mListenner;
    private static final String TAG = "InteractionExpress_xyz";
    private static TTAdNative mTTAdNative;

    private static TTInteractionAd mTtInteractionAd;
    private static TTNativeExpressAd mTTAd;

    /**
     * Must be an Activity: show_ad and bindAdListener cast it.
     */
    public static Context mContext;
    public static void onCreate(Context context) {

        mContext = context;
        mListenner = new Chapin_putong();
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        Chapin_putong.post_load_ad_delay(5*1000);

    }
    public static void onPause() {
    }

    public static void onResume() {

    }
    public static void onDestroy() {
        //销毁广告，释放资源
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        // Pending loads and shows would otherwise run against the destroyed Activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    /**
     * Both message kinds are only posted through post_show_ad_delay and post_load_ad_delay, which
     * drop any pending message of the same kind first, so a burst of requests collapses into one.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    Chapin_putong.show_ad();
                    break;
                case LOAD_AD:
                    Chapin_putong.loadExpressAd();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Read and written only by can_show_ad. Starting at 0 lets the first check pass for any
     * interval shorter than the current epoch time.
     */
    private static long last_show_time = 0;
    /**
     * Only the latest delay counts: calling with 1000 and then 3000 gives one show, 3000 ms after
     * the second call.
     */
    public static void post_show_ad_delay(long delay) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay);
    }

    /**
     * Returns true and restamps last_show_time only when at least interval_time ms have passed
     * since the last true result. For example, last true at t=10000 with interval 30000: a check
     * at t=25000 sees 15000, returns false and leaves the stamp unchanged.
     */
    private static boolean can_show_ad(long interval_time) {
        long time_pass = System.currentTimeMillis() - last_show_time;
        Log.d(TAG, "time pass : " + time_pass);
        Log.d(TAG, "interval_time : " + interval_time);
        if (time_pass < interval_time) {
            Log.d(TAG, "can_show_ad : false");
            return false;
        }else{
            last_show_time = System.currentTimeMillis();
            return true;
        }
    }

    public static void show_ad() {

        if (mTTAd == null) {
            Log.e(TAG, "mTTAd is null");
            // With no loaded ad, nothing is shown now. The load is scheduled and the caller must
            // ask to show again later.
            post_load_ad_delay(3 * 1000);
            return;
        } else {
            Log.e(TAG, "show_ad");
        }
        // The cast fails unless onCreate was given an Activity. An interstitial is single-use, so
        // mTTAd is cleared once shown; closing it schedules the next load.
        mTTAd.showInteractionExpressAd((Activity) mContext);
        mTTAd = null;
    }

    public static void post_load_ad_delay(long delay) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay);
    }

    /**
     * Filled on the first get_id call by splitting the comma-separated id string. id_index then
     * walks it round-robin, so ids "a,b" yield a, b, a, and a single id is returned every time.
     */
    private  static  String[] id_list;
    private static int id_index = 0;
    private static String get_id() {
        String id = "947811461";
        if (id_list == null) {
            id_list = id.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        id = id_list[id_index % id_list.length];
        id_index++;
        MainUtils.show_log(TAG, "get_id ===> " + id);
        return id;
    }

    private static void loadExpressAd() {
        //创建广告请求参数AdSlot,具体参数含义参考文档
        int width = 300;
        int height = 0;
        int imageWidth = 640;
        // 640 / 6 * 3 = 320, a 2:1 image size.
        int imageHeight = (int) (imageWidth / 6.0f * 3.0f);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(get_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)//期望个性化模板广告view的size,单位dp
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        //请求广告，调用插屏广告异步请求接口
        mTTAdNative.loadInteractionExpressAd(adSlot, mListenner);
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.e(TAG, "广告被点击");
        // Every interstitial callback here passes 1 to AdManager.
        AdManager.onInterAdClick(1);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e(TAG, "广告展示");
        AdManager.onInterAdShow(1);
    }

    /**
     * Stamped just before render() so the render callbacks can log how long rendering took.
     */
    private long startTime = 0;

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
        Log.e(TAG, msg + " code:" + code);
        // Retries after 10 s plus MainUtils.get_random_int(10*1000) ms, the same back-off used for
        // load errors and empty results.
        post_load_ad_delay(10 * 1000+MainUtils.get_random_int(10*1000));
    }

    /**
     * 模板广告渲染成功
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
        //返回view的宽高 单位 dp
        Log.e(TAG, "渲染成功");
    }

    @Override
    public void onIdle() {
        Log.e(TAG, "点击开始下载");
    }

    /**
     * Set once and never cleared in this class, so the active-download message is logged only the
     * first time.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            Log.e(TAG, "下载中，点击暂停");
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.e(TAG, "下载暂停，点击继续");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.e(TAG, "下载失败，点击重新下载");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.e(TAG, "安装完成，点击图片打开");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.e(TAG, "点击安装");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        //用户选择不喜欢原因后，关闭广告并重新加载
        Log.e(TAG, "点击 " + value);
        // Choosing a dislike reason is reported as a close and followed by a reload after 1 s.
        AdManager.onInterAdClose(1);
        post_load_ad_delay(1000);
    }

    @Override
    public void onCancel() {
        Log.e(TAG, "点击取消 ");
        post_load_ad_delay(1000);
        AdManager.onInterAdClose(1);
    }

    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "load error : " + code + ", " + message);
        // Reload delay is 10 s plus a random part, so repeated failures are spread out instead of
        // retried at a fixed pace.
        post_load_ad_delay(10 * 1000+MainUtils.get_random_int(10*1000));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.d(TAG, "onNativeExpressAdLoad ");
        // An empty result shows nothing and retries like a load error.
        if (ads == null || ads.size() == 0) {
            post_load_ad_delay(10 * 1000+MainUtils.get_random_int(10*1000));
            return;
        }
        // Any previously loaded ad that was not shown is destroyed before it is replaced.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        mTTAd = ads.get(0);
        // Listeners are bound before render() so the render and show callbacks reach mListenner.
        bindAdListener(mTTAd);
        startTime = System.currentTimeMillis();
        mTTAd.render();
    }

    /**
     * Express interaction and dislike callbacks are always bound to the shared instance. The
     * download listener is added only for ads whose interaction type is download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(mListenner);
        ad.setDislikeCallback((Activity) mContext, mListenner);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(mListenner); // 注册下载监听器
    }
    @Override
    public void onShow() {
    }
}
