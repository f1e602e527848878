// Stand-in for the Pangle ad SDK's TTNativeExpressAd: a banner or interstitial "express" ad
// whose view is a plain coloured box with a small "×" close control (tag "close").
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    private static final float DEFAULT_WIDTH_DP = 300;

    private final boolean interstitial;
    private final float widthDp;
    private final float heightDp;
    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dialog;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot, boolean interstitial) {
        this.interstitial = interstitial;
        // A size of 0 leaves it to the ad: the width falls back to 300 dp and the height to 2/3
        // of the width.
        float width = adSlot.getExpressViewAcceptedWidth();
        widthDp = width > 0 ? width : DEFAULT_WIDTH_DP;
        float height = adSlot.getExpressViewAcceptedHeight();
        heightDp = height > 0 ? height : widthDp * 2 / 3;

        String kind = interstitial ? "Interstitial ad" : "Banner ad";
        view = AdViews.box(context, interstitial ? AdViews.COLOR_INTERSTITIAL : AdViews.COLOR_BANNER,
                kind + " · " + adSlot.getCodeId());
        view.setLayoutParams(new FrameLayout.LayoutParams(AdViews.dp(context, widthDp),
                AdViews.dp(context, heightDp), Gravity.CENTER));
        view.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked(v, AdViews.INTERACTION_TYPE);
            }
        });
        AdViews.cornerControl(view, "×", "close", Gravity.TOP | Gravity.END)
                .setOnClickListener(v -> onCloseTapped());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted so a listener set right after adding the view still hears the show.
                handler.post(() -> {
                    if (!destroyed && v.isAttachedToWindow() && interactionListener != null) {
                        interactionListener.onAdShow(v, AdViews.INTERACTION_TYPE);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The activity is ignored here; the real SDK uses it to show its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** Never called back: the stub's ads are not download ads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** A banner carousel interval; the stub's banner has one creative. */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public int getInteractionType() {
        return AdViews.INTERACTION_TYPE;
    }

    /** Reports onRenderSuccess(view, width dp, height dp) on the main looper. */
    public void render() {
        handler.post(() -> {
            if (!destroyed && interactionListener != null) {
                interactionListener.onRenderSuccess(view, widthDp, heightDp);
            }
        });
    }

    /** Shows the ad view in a dialog over the activity; Back reports the dislike onCancel(). */
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        detachView();
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view, view.getLayoutParams());
        d.setOnCancelListener(di -> {
            if (dislikeCallback != null) {
                dislikeCallback.onCancel();
            }
        });
        dialog = d;
        d.show();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        dismissDialog();
        detachView();
    }

    /**
     * No dislike dialog is shown here: onShow and onSelected come at once, where the real SDK
     * waits for the user's choice.
     */
    private void onCloseTapped() {
        if (dislikeCallback != null) {
            dislikeCallback.onShow();
            dislikeCallback.onSelected(0, "不感兴趣", false);
        }
        if (interstitial) {
            dismissDialog();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void detachView() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
