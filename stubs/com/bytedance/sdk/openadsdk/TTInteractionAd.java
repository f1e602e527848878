// Stand-in for the Pangle ad SDK's TTInteractionAd: only used as a field type by the project.
package com.bytedance.sdk.openadsdk;

public interface TTInteractionAd {
}
