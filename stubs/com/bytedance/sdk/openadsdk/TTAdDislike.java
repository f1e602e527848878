// Stand-in for the Pangle ad SDK's TTAdDislike: holds the callback an express ad's close control
// reports to.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
