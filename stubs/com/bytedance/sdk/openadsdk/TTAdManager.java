// Stand-in for the Pangle ad SDK's TTAdManager: hands out ad loaders. Usable before TTAdSdk.init;
// loads made before init answer onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new StubAdNative(context);
    }
}
