// Stand-in for the Pangle ad SDK's TTRewardVideoAd: showing it plays a 3 s "video" (a plain
// coloured full-screen dialog), then grants the reward and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Showing opens a full-screen dialog that Back cannot close and reports onAdShow. After
 * PLAY_TIME_MS it reports onVideoComplete, then onRewardVerify with amount 1, then dismisses and
 * reports onAdClose. A show while the dialog is up is ignored, and this class never reports
 * onVideoError or onSkippedVideo.
 */
public class TTRewardVideoAd {
    static final long PLAY_TIME_MS = 3000;

    private final String codeId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener interactionListener;
    private Dialog dialog;

    TTRewardVideoAd(AdSlot adSlot) {
        codeId = adSlot.getCodeId();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** Never called back: the stub's ads are not download ads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        FrameLayout video = AdViews.box(activity, AdViews.COLOR_REWARD_VIDEO, "Rewarded video · " + codeId);
        video.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdVideoBarClick();
            }
        });
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(video);
        dialog.show();
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        handler.postDelayed(this::finishPlaying, PLAY_TIME_MS);
    }

    private void finishPlaying() {
        if (interactionListener != null) {
            interactionListener.onVideoComplete();
            interactionListener.onRewardVerify(true, 1, "reward", 0, "");
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
