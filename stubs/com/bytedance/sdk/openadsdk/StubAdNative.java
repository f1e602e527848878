// Part of the Pangle ad SDK stand-in (not a real SDK class): the TTAdNative that
// TTAdManager.createAdNative returns. Every load answers on the main looper after
// TTAdSdk.loadLatencyMs, with an error or with one ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.function.BiConsumer;

/**
 * Checks each request when the call is made, in the order init, code id, then active network, and
 * posts either the error or the ad-building callback after the delay, so the ad object is only
 * created when the answer runs. A network change during that delay does not alter the answer. A
 * splash request whose timeout is below the latency gets onTimeout after the timeout instead of a
 * load. An answer is dropped if an Activity context is finishing or destroyed by then.
 */
final class StubAdNative implements TTAdNative {
    private static final String TAG = "TTAdNative";

    static final int OK = 0;
    static final int ERROR_NOT_INIT = 4000;
    static final int ERROR_NO_CODE_ID = 4001;
    static final int ERROR_NO_NETWORK = 4002;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    StubAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        if (TTAdSdk.loadLatencyMs > timeout) {
            answer(timeout, listener::onTimeout);
            return;
        }
        load(adSlot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, adSlot)));
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        load(adSlot, listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, adSlot, false))));
    }

    @Override
    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        load(adSlot, listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, adSlot, true))));
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        load(adSlot, listener::onError, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /** Checks the request now and, after TTAdSdk.loadLatencyMs, answers with its error or the ad. */
    private void load(AdSlot adSlot, BiConsumer<Integer, String> onError, Runnable onAd) {
        int error = checkRequest(adSlot);
        answer(TTAdSdk.loadLatencyMs, error != OK ? () -> onError.accept(error, errorMessage(error)) : onAd);
    }

    /** Runs the answer on the main looper after delayMs, unless the requesting activity is gone. */
    private void answer(long delayMs, Runnable callback) {
        handler.postDelayed(() -> {
            if (isActivityGone()) {
                Log.w(TAG, "dropping ad callback: activity is finishing or destroyed");
                return;
            }
            callback.run();
        }, Math.max(0, delayMs));
    }

    private boolean isActivityGone() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    private int checkRequest(AdSlot adSlot) {
        if (!TTAdSdk.isInitSuccess()) {
            return ERROR_NOT_INIT;
        }
        if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
            return ERROR_NO_CODE_ID;
        }
        if (!isNetworkConnected()) {
            return ERROR_NO_NETWORK;
        }
        return OK;
    }

    @SuppressWarnings("deprecation")
    private boolean isNetworkConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String errorMessage(int code) {
        switch (code) {
            case ERROR_NOT_INIT:
                return "SDK not initialised";
            case ERROR_NO_CODE_ID:
                return "code id is empty";
            case ERROR_NO_NETWORK:
                return "no network connection";
            default:
                return "unknown error";
        }
    }
}
