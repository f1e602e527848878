// Stand-in for the Pangle ad SDK's TTAdConstant: the few constants and the show scenes the
// project uses.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Interaction type of an ad whose click downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private TTAdConstant() {
    }

    /** Scene passed when showing a rewarded video. */
    public enum RitScenes {
        CUSTOMIZE_SCENES,
        GAME_GIFT_BONUS
    }
}
