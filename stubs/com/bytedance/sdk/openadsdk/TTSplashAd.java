// Stand-in for the Pangle ad SDK's TTSplashAd: a full-size coloured view with a 5 s countdown
// (tag "countdown") and a "跳过" skip control (tag and content description "skip").
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builds its view on the first getSplashView call. Each attach to a window posts startShowing,
 * which reports onAdShow and restarts the countdown at 5, while detach stops the ticking. The
 * countdown ticks once a second down to 0 and then reports onAdTimeOver. Skip stops it and reports
 * onAdSkip. After either of these, clicks and ticks do nothing.
 */
public class TTSplashAd {
    static final int COUNTDOWN_SECONDS = 5;

    private final Context context;
    private final String codeId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    private AdInteractionListener interactionListener;
    private FrameLayout splashView;
    private TextView countdownView;
    private int secondsLeft = COUNTDOWN_SECONDS;
    // Set once the ad was skipped or its countdown ran out; no callbacks follow.
    private boolean finished;

    TTSplashAd(Context context, AdSlot adSlot) {
        this.context = context;
        codeId = adSlot.getCodeId();
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = buildView();
        }
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    /** Never called back: the stub's ads are not download ads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return AdViews.INTERACTION_TYPE;
    }

    private FrameLayout buildView() {
        FrameLayout view = AdViews.box(context, AdViews.COLOR_SPLASH, "Splash ad · " + codeId);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> {
            if (!finished && interactionListener != null) {
                interactionListener.onAdClicked(v, AdViews.INTERACTION_TYPE);
            }
        });
        countdownView = AdViews.cornerControl(view, COUNTDOWN_SECONDS + "s", "countdown", Gravity.TOP | Gravity.START);
        AdViews.cornerControl(view, "跳过", "skip", Gravity.TOP | Gravity.END).setOnClickListener(v -> skip());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted so a listener set right after adding the view still hears the show.
                handler.post(() -> startShowing(v));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick);
            }
        });
        return view;
    }

    private void startShowing(View v) {
        if (finished || !v.isAttachedToWindow()) {
            return;
        }
        if (interactionListener != null) {
            interactionListener.onAdShow(v, AdViews.INTERACTION_TYPE);
        }
        secondsLeft = COUNTDOWN_SECONDS;
        countdownView.setText(secondsLeft + "s");
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void tick() {
        if (finished) {
            return;
        }
        secondsLeft--;
        countdownView.setText(secondsLeft + "s");
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000);
            return;
        }
        finished = true;
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    }

    private void skip() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(tick);
        if (interactionListener != null) {
            interactionListener.onAdSkip();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
