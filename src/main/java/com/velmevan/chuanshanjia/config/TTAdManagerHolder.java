package com.velmevan.chuanshanjia.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲SDK管理类：负责SDK的一次性初始化，并提供TTAdManager。
 */
public class TTAdManagerHolder {
    //穿山甲应用id
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Returns the SDK's manager. Safe before init: loads made then answer with an error.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Starts the SDK once per process; later calls do nothing. The app name is the application
     * label.
     */
    public static void init(Context context) {
        // Repeat calls return here, so the app name and id are fixed by the first successful init.
        if (TTAdSdk.isInitSuccess()) {
            return;
        }
        // The label is read from the given context. The SDK itself is handed the application
        // context, so it is never given an Activity.
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(appName)
                .build());
    }
}
