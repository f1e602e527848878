/*
 * Launch screen that shows one splash ad, full screen or at 4/5 height, then opens GameActivity
 * and finishes. onCreate adds a full-screen FrameLayout to the decor view and posts two messages
 * through a WeakHandler. LOAD_SPLASH, after 500 ms, calls loadSplashAd; MSG_GO_MAIN, after
 * AD_TIME_OUT, leaves only if no load result has arrived. Load errors, SDK timeouts and a view
 * that cannot be attached go straight to GameActivity, while a shown ad leaves through
 * SplashAdInteractionListener on skip or when its countdown ends. Returning after onStop also
 * leaves, and the isFinishing checks in both goToMainActivity methods stop these paths from
 * starting GameActivity twice.
 */
package com.velmevan.chuanshanjia.utilslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.velmevan.chuanshanjia.config.TTAdManagerHolder;
import com.velmevan.chuanshanjia.utils.TToast;
import com.velmevan.chuanshanjia.utils.UIUtils;
import com.velmevan.vivosdk.utilslib.utils.Parms;
import com.velmevan.vivosdk.utilslib.utils.WeakHandler;

import java.lang.ref.WeakReference;

/**
 * 开屏广告页面，广告结束或失败后跳转到GameActivity。
 */
public class SplashActivity extends Activity implements WeakHandler.IHandler {
    private static final String TAG = SplashActivity.class.getPackage().getName() + ".SplashActivity";
    //是否强制跳转到主页面
    private boolean mForceGoMain;

    /**
     * Used twice: as the delay of the MSG_GO_MAIN fallback and as the timeout passed to the SDK
     * load, both in milliseconds.
     */
    private static final int AD_TIME_OUT = 6000;
    private static final int MSG_GO_MAIN = 1;
    private static final int LOAD_SPLASH = 2;
    /**
     * handleMsg treats this as an unconditional jump to GameActivity, with no mHasLoaded check.
     */
    private static final int GO_TO_MAIN_WAIT_CHECK_CITY = 3;

    private FrameLayout mSplashContainer;
    //广告请求是否已有结果
    public boolean mHasLoaded;

    //开屏广告位id
    private String mCodeId = "887687884";
    /**
     * Delivers every posted message to handleMsg.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private TTAdNative mTTAdNative;

    //Splash2.0通过传参控制样式
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Set from the is_half_size extra in getExtraInfo. When true, loadSplashAd requests 4/5 of the
     * screen height.
     */
    private boolean mIsHalfSize = false; //是否半屏
    private boolean mIsSplashClickEye =false; //是否是点睛开屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "开屏广告 onCreate 创建viwe");
        //无标题全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //初始化splash_container
        mSplashContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSplashContainer.setLayoutParams(params1);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The container goes directly onto the decor view, and no content view is set.
        decorView.addView(mSplashContainer);

        //创建TTAdNative对象
        Log.i(TAG, "开屏广告 onCreate 创建TTAdNative对象");
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        Log.i(TAG, "开屏广告 onCreate 加载开屏广告");
        // Fallback: if no load callback has set mHasLoaded within 6000 ms, handleMsg sends the
        // user on.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);

        // Removing first keeps at most one LOAD_SPLASH queued. The load runs 500 ms later through
        // handleMsg.
        mHandler.removeMessages(LOAD_SPLASH);
        mHandler.sendEmptyMessageDelayed(LOAD_SPLASH, 500);

        // With Parms.launchPause set, the request is queued again with the same 500 ms delay.
        if(Parms.launchPause){
            mHandler.removeMessages(LOAD_SPLASH);
            mHandler.sendEmptyMessageDelayed(LOAD_SPLASH, 500);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "开屏广告 onResume 回调");
        // Set in onStop, so coming back after another screen hid this activity goes straight to
        // GameActivity.
        if (this.mForceGoMain) {
            goToMainActivity();
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "开屏广告 onStop 回调");
        super.onStop();
        this.mForceGoMain = true;
    }

    private void getExtraInfo() {
        // Runs on every load, before the intent extras are read.
        TTAdManagerHolder.init(this);

        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        String tempCodeId = intent.getStringExtra("splash_rit");
        // A missing or empty splash_rit extra keeps the built-in code id.
        if (!TextUtils.isEmpty(tempCodeId)) {
            mCodeId = tempCodeId;
        }
        // Both styles default to false when the extra is absent.
        mIsExpress = intent.getBooleanExtra("is_express", false);
        mIsHalfSize = intent.getBooleanExtra("is_half_size", false);
    }


    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        getExtraInfo();
        Log.i(TAG, "开屏广告 loadSplashAd 加载参数");

        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // The width goes to the SDK twice: in dp for the express size and in px for the image
        // size.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        int width = UIUtils.getScreenWidthInPx(this);
        int height = UIUtils.getScreenHeight(this);
        int realHeight = height;
        float expressViewHeight = UIUtils.px2dip(this, height);
        if (mIsHalfSize){
            // Half size scales both heights by 4/5. For example, a 2400 px screen gives realHeight
            // 1920, and expressViewHeight shrinks the same way in dp.
            expressViewHeight = expressViewHeight*4 /5f ;
            realHeight = (int) (realHeight*4 /5f);
        }

        Log.i(TAG, "开屏广告 loadSplashAd 初始化AdSlot");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //相对屏幕的宽和高 单位dp
                .setImageAcceptedSize(width, realHeight) //必传，单位px
                .setOrientation(this.getRequestedOrientation())//仅对开屏点睛广告生效
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理

        Log.i(TAG, "开屏广告 loadSplashAd step4:请求广告");
        // Built before the request, so the callbacks share one listener that holds this activity
        // only weakly.
        TTSplashAd.AdInteractionListener listener = new SplashAdInteractionListener(this, mIsSplashClickEye, mSplashContainer);
        Log.i(TAG, "开屏广告 loadSplashAd mTTAdNative.loadSplashAd");
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                Log.d(TAG, "开屏广告请求失败");
                // Every result, including an error, sets mHasLoaded, so the MSG_GO_MAIN fallback
                // does nothing when it fires.
                mHasLoaded = true;
                showToast(message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "开屏广告请求超时");
                mHasLoaded = true;
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mSplashAd = ad;
                View view = ad.getSplashView();
                //全屏时把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高

                // Full and half size alike (the half-size view was requested at 4/5 height), the
                // view is attached only while the activity is not finishing and the container
                // exists. Otherwise the app falls through to the main screen.
                if(view != null && mSplashContainer != null && !SplashActivity.this.isFinishing()){
                    mSplashContainer.setVisibility(View.VISIBLE);
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                }else {
                    Log.i(TAG, "开屏广告 loadSplashAd 全屏载入失败");
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(listener);
                // Only download-type ads get the progress toasts below.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so the "downloading" toast appears once per ad rather
                        // than on every progress update.
                        boolean hasShow = false;

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showToast("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showToast("安装完成...");
                        }

                        @Override
                        public void onIdle() {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private TTSplashAd mSplashAd;
    /**
     * A static nested class that reaches the activity through a WeakReference, so the SDK holding
     * this listener does not keep the activity alive. Skip and countdown end both leave for
     * GameActivity; click and show only toast.
     */
    public static class SplashAdInteractionListener implements TTSplashAd.AdInteractionListener {

        public WeakReference<Activity> mContextRef;
        private boolean mIsSplashClickEye;
        private ViewGroup mSplashContainer;
        public SplashAdInteractionListener(Activity context, boolean mIsSplashClickEye, ViewGroup splashContainer) {
            mContextRef = new WeakReference<>(context);
            this.mIsSplashClickEye = mIsSplashClickEye;
            this.mSplashContainer = splashContainer;
        }

        @Override
        public void onAdClicked(View view, int type) {
            Log.d(TAG, "onAdClicked");
            showToast(mContextRef.get(), "开屏广告点击");
        }

        @Override
        public void onAdShow(View view, int type) {
            Log.d(TAG, "onAdShow");
            showToast(mContextRef.get(), "开屏广告展示");
        }

        @Override
        public void onAdSkip() {
            Log.d(TAG, "onAdSkip");
            showToast(mContextRef.get(), "开屏广告跳过");
            goToMainActivity(mIsSplashClickEye, mSplashContainer);
        }

        @Override
        public void onAdTimeOver() {
            Log.d(TAG, "onAdTimeOver");
            showToast(mContextRef.get(), "开屏广告倒计时结束");
            goToMainActivity(mIsSplashClickEye, mSplashContainer);
        }

        private void showToast(Context context, String str) {
            // Returns quietly when the activity has been collected or the text is empty.
            if (context == null || TextUtils.isEmpty(str)) {
                return;
            }
            TToast.show(context, str);
        }

        private void goToMainActivity(boolean isSplashClickEye, ViewGroup splashContainer) {
            // If the activity has already been collected or has left, there is nothing to start
            // or finish.
            if (mContextRef.get() == null || mContextRef.get().isFinishing()) {
                return;
            }

            Intent intent = new Intent(mContextRef.get(), GameActivity.class);
            mContextRef.get().startActivity(intent);
            // The ad view is removed from the container before the activity finishes.
            if(splashContainer != null) {
                splashContainer.removeAllViews();
            }
            mContextRef.get().finish();
        }
    }

    private void showToast(String msg) {
        TToast.show(this, msg);
    }

    private void goToMainActivity() {
        Log.i(TAG, "开屏广告 goToMainActivity 跳转到主页面");
        // Once the splash has left, a late load result or the fallback starts no second main screen.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(SplashActivity.this, GameActivity.class);
        startActivity(intent);
        if(mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                // Acts only if no load callback has run. Once any result has arrived, that path
                // decides when to leave.
                if (!mHasLoaded) {
                    showToast("广告已超时，跳到主页面");
                    goToMainActivity();
                }
                break;
            case LOAD_SPLASH:
                loadSplashAd();
                break;
            // Leaves at once, whatever the load state.
            case GO_TO_MAIN_WAIT_CHECK_CITY:
                goToMainActivity();
                break;
        }
    }

}
