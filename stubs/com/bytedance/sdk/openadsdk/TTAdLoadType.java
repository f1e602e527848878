// Stand-in for the Pangle ad SDK's TTAdLoadType: how a load was asked for (only LOAD is used).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
