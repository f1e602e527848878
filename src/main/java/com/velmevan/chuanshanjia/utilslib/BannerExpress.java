/*
 * Loads one openadsdk banner express ad at a time into a FrameLayout that is added straight to the
 * activity's window, and keeps reloading it on a timer. onCreate builds that window overlay and
 * schedules the first load 5 seconds later through a Handler. Each LOAD_AD message calls
 * loadExpressAd, which requests one ad under the next code id in rotation. One shared
 * BannerExpress instance receives every SDK callback. A loaded ad is bound and rendered, and a
 * successful render replaces the container's content. Errors, empty results, shows, clicks,
 * dislike choices and cancels each post a new delayed load. Because post_load_ad_delay first
 * removes any pending LOAD_AD, at most one reload is queued at a time.
 */
package com.velmevan.chuanshanjia.utilslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velmevan.chuanshanjia.config.TTAdManagerHolder;
import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.velmevan.vivosdk.utilslib.utils.MainUtils;
import com.velmevan.vivosdk.utilslib.utils.Parms;
import com.velmevan.vivosdk.utilslib.utils.ViewUtils;

import java.util.List;

public class BannerExpress implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener,
        TTAppDownloadListener, TTAdDislike.DislikeInteractionCallback {
    private static final String TAG = BannerExpress.class.getPackage() + ".BannerExpress";
    public static Context mContext;
    public static FrameLayout.LayoutParams banner_param;
    private static WindowManager.LayoutParams params;

    private static TTAdNative mTTAdNative;
    /**
     * Filled lazily by get_id from a comma-separated string; id_index then walks it round-robin.
     */
    private static String[] id_list = null;
    /**
     * Set once and never cleared, so only the first download-progress callback is logged.
     */
    private static boolean mHasShowDownloadActive = false;
    private static FrameLayout mExpressContainer;
    /**
     * Stamped just before render so that both render callbacks can log the elapsed milliseconds.
     */
    private static long startTime = 0;
    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static int id_index = 0;
    /**
     * The single instance registered for load, interaction, download and dislike callbacks.
     */
    private static BannerExpress mListenner;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first initialises this class; loads run on that thread.
     */
    private static Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SHOW_AD:
                    break;
                case LOAD_AD:
                    loadExpressAd();
                    break;
            }
        }
    };

    /**
     * The ad currently held; it is destroyed when a newer ad replaces it and in onDestroy.
     */
    private static TTNativeExpressAd mTTAd;

    /**
     * bannerLayout must run before the delayed load fires, because loadExpressAd and the callbacks
     * all use mExpressContainer.
     */
    public static void onCreate(Context conx)
    {
        mContext = conx;
        mListenner = new BannerExpress();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        bannerLayout();
        post_load_ad_delay(5000);
    }

    public static void onDestroy()
    {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        // The view is removed only while attached, because removeViewImmediate throws for a view
        // the window manager does not hold.
        if (mExpressContainer != null && mExpressContainer.isAttachedToWindow()) {
            ((Activity) mContext).getWindow().getWindowManager().removeViewImmediate(mExpressContainer);
        }
    }
    public static void onPause()
    {

    }
    public static void onResume()
    {

    }
    public static void post_show_ad_delay(long delay)
    {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay);
    }
    public static void post_load_ad_delay(long delay)
    {
        // Cancelling first means the latest caller sets the timer. For example, if onRenderSuccess
        // and then onAdShow fire, the next load counts from onAdShow.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay);
    }
    /**
     * The container goes onto the activity window as a TYPE_APPLICATION overlay instead of into
     * the view tree. It never takes focus, and FLAG_NOT_TOUCH_MODAL lets touches outside it reach
     * the content behind.
     */
    private static void bannerLayout()
    {
        mExpressContainer = new FrameLayout(mContext);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // mContext must be an Activity here, in bindDislike and in onDestroy, or the cast throws
        // ClassCastException.
        WindowManager wm = ((Activity) mContext).getWindow().getWindowManager();
        banner_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.height =  FrameLayout.LayoutParams.WRAP_CONTENT;
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        // Parms.BANNER_IN_TOP is read only here, so its value at onCreate fixes top or bottom
        // placement. The window and the container get the same gravity.
        if(!Parms.BANNER_IN_TOP)
        {
            banner_param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        else
        {
            banner_param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }

        // The container is set to the phone width, while the window itself stays WRAP_CONTENT.
        banner_param.width = ViewUtils.getPhoneWidth(mContext);
        mExpressContainer.setLayoutParams(banner_param);
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        wm.addView(mExpressContainer, params);
    }
    /**
     * Cycles through the ids by index modulo length. For a string such as "a,b", successive calls
     * return a, b, a, b. split does not trim, so any spaces stay part of an id.
     */
    private static String get_id() {
        if (id_list == null) {
            id_list = "YOUR_BANNER_CODE_ID".split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        String id = id_list[id_index % id_list.length];
        id_index++;
        MainUtils.show_log(TAG, "get_id ===> " + id);
        return id;
    }
    private static void loadExpressAd()
    {
        // Returning here schedules no further load, so the reload cycle stops until something else
        // calls post_load_ad_delay.
        if (AdManager.is_in_shenhe()) {
            MainUtils.show_log(TAG, "ad is in shen he ");
            return;
        }
        // Clearing the container before the request leaves the banner area empty while the new ad
        // loads and renders.
        mExpressContainer.removeAllViews();

        // setAdCount(1) matches onNativeExpressAdLoad, which keeps only the first ad in the list.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(get_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 60)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, mListenner);
    }
    private static void bindAdListener(TTNativeExpressAd ad) {
        //设置广告互动监听回调
        ad.setExpressInteractionListener(mListenner);
        bindDislike(ad, false);
        // The dislike callback is bound for every ad, and the download listener only for ads of
        // the download interaction type.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //设置下载状态回调
        ad.setDownloadListener(mListenner);
    }

    private static void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认模板中默认dislike弹窗
        ad.setDislikeCallback((Activity) mContext, mListenner);
    }
    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "load error : " + code + ", " + message);
        mExpressContainer.removeAllViews();
        // Retries after 10000 ms plus MainUtils.get_random_int(10000). For example, a random value
        // of 3500 gives a retry after 13.5 seconds.
        post_load_ad_delay(MainUtils.get_random_int(10000) + 10000);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty result shows nothing and retries like a load error.
        if (ads == null || ads.size() == 0) {
            post_load_ad_delay(MainUtils.get_random_int(10000) + 10000);
            return;
        }
        // Only the first ad is kept; the previous mTTAd is destroyed before it is replaced.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        mTTAd = ads.get(0);
        mTTAd.setSlideIntervalTime(30 * 1000);
        bindAdListener(mTTAd);
        // The stamp is taken right before render so that the render callbacks time only rendering.
        startTime = System.currentTimeMillis();
        mTTAd.render();
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.e(TAG, "广告被点击");
        // Clicks, shows, render results and dislike events each push the next load to
        // Parms.BANNER_SHOW_INTERVAL plus MainUtils.get_random_int(10000), replacing any earlier
        // pending load.
        post_load_ad_delay( Parms.BANNER_SHOW_INTERVAL + MainUtils.get_random_int(10000));
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e(TAG, "广告展示");
        post_load_ad_delay( Parms.BANNER_SHOW_INTERVAL + MainUtils.get_random_int(10000));
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
        Log.e(TAG, msg + " code:" + code);
        // No view is added on failure, and loadExpressAd has already cleared the container, so the
        // area stays empty until the next load succeeds.
        post_load_ad_delay( Parms.BANNER_SHOW_INTERVAL + MainUtils.get_random_int(10000));
        Log.e("remy-xyz", view.toString());
    }


    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
        Log.e(TAG, "渲染成功");
        // Clearing first keeps at most one ad view in the container.
        mExpressContainer.removeAllViews();
        mExpressContainer.addView(view);
        post_load_ad_delay( Parms.BANNER_SHOW_INTERVAL + MainUtils.get_random_int(10000));
    }

    @Override
    public void onIdle() {
        Log.e(TAG, "点击开始下载");
    }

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
    public void onShow() {
        Log.e(TAG, "onShow");
        // Even opening the dislike dialog postpones the reload, so the ad is not swapped while the
        // dialog is up.
        post_load_ad_delay( Parms.BANNER_SHOW_INTERVAL + MainUtils.get_random_int(10000));
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Log.e(TAG, "点击 " + value);
        //用户选择不喜欢原因后，移除广告展示
        mExpressContainer.removeAllViews();
        post_load_ad_delay( Parms.BANNER_SHOW_INTERVAL + MainUtils.get_random_int(10000));
    }

    @Override
    public void onCancel() {
        Log.e(TAG, "点击取消 ");
        post_load_ad_delay( Parms.BANNER_SHOW_INTERVAL + MainUtils.get_random_int(10000));
    }
}
