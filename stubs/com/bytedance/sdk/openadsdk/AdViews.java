// Part of the Pangle ad SDK stand-in (not a real SDK class): builds the plain coloured views
// that take the place of ad creatives.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdViews {
    /** Interaction type reported by every stub ad: a plain (non-download) ad. */
    static final int INTERACTION_TYPE = 2;

    static final int COLOR_SPLASH = 0xFF00796B;
    static final int COLOR_BANNER = 0xFF1565C0;
    static final int COLOR_INTERSTITIAL = 0xFFD84315;
    static final int COLOR_REWARD_VIDEO = 0xFF6A1B9A;

    private AdViews() {
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A solid coloured box with a centred white label. */
    static FrameLayout box(Context context, int color, String label) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        box.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    /** A small white-on-dark control added to a corner of the box, found by its tag. */
    static TextView cornerControl(FrameLayout box, String text, String tag, int gravity) {
        Context context = box.getContext();
        TextView control = new TextView(context);
        control.setText(text);
        control.setTag(tag);
        control.setContentDescription(tag);
        control.setTextColor(Color.WHITE);
        control.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        control.setBackgroundColor(0x99000000);
        int pad = dp(context, 6);
        control.setPadding(pad * 2, pad, pad * 2, pad);
        box.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return control;
    }
}
