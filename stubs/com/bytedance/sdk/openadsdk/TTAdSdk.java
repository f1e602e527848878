// Stand-in for the Pangle ad SDK's TTAdSdk: process-wide init state and the ad manager.
// loadLatencyMs is the simulated time every ad request takes; tests may change it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class TTAdSdk {
    private static final String TAG = "TTAdSdk";

    /** Simulated request time of every load, in ms. */
    public static long loadLatencyMs = 200;

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static boolean initSuccess;

    private TTAdSdk() {
    }

    /** Succeeds when given a context and a config with a non-empty app id. */
    public static synchronized void init(Context context, TTAdConfig config) {
        initSuccess = context != null && config != null && !TextUtils.isEmpty(config.getAppId());
        if (initSuccess) {
            Log.i(TAG, "init appId=" + config.getAppId() + " appName=" + config.getAppName());
        } else {
            Log.e(TAG, "init failed: missing context or app id");
        }
    }

    public static synchronized boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
