/*
 * Turns a dialog button click into one action fixed at construction: exiting the process, logging,
 * requesting a video ad or granting a reward.
 */
package com.velmevan.vivosdk.utilslib.listener;

import android.content.DialogInterface;

import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.velmevan.vivosdk.utilslib.utils.MainUtils;
import com.velmevan.vivosdk.utilslib.utils.RewardUtils;

public class DialogButtonListener implements DialogInterface.OnClickListener {

    public static final int EXIT_APP = 0;
    public static final int NOT_WORK = 1;
    public static final int SHOW_VIDEO = 2;
    public static final int GET_GEM_100 = 3;
    public static final int GET_MONEY_500 = 4;
    /**
     * Defaults to EXIT_APP, but the only constructor overwrites it; codes outside 0 to 4 make a
     * click do nothing.
     */
    private int which_type_btn = EXIT_APP;
    private static final String TAG = "DialogButtonListener";

    public DialogButtonListener(int which_type_btn) {
        this.which_type_btn = which_type_btn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of a dialog sharing this listener
        // triggers the same action.
        switch (which_type_btn) {
            case EXIT_APP:
                System.exit(0);
                break;
            case NOT_WORK:
                MainUtils.show_log(TAG, "按钮被点击了...");
                break;
            case SHOW_VIDEO:
                AdManager.post_show_video(AdManager.video_ad_type, 0);
                break;
            // Both reward cases pass the same ad type, so they act alike here.
            case GET_GEM_100:
                RewardUtils.giveReward(AdManager.video_ad_type);
                break;
            case GET_MONEY_500:
                RewardUtils.giveReward(AdManager.video_ad_type);
                break;
        }
    }
}
