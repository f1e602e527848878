/*
 * Shows a consent overlay on the launch activity until the user agrees. If the isPrivacy flag is
 * already stored it does nothing and returns true. Otherwise it adds one inflated layout to the
 * content frame, with a single PrivacyContent handling its four buttons, and returns false. Repeat
 * calls add nothing while that overlay is still attached.
 */
package com.google.privacy.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.velmevan.vivosdk.utilslib.utils.LayoutUtil;
import com.velmevan.vivosdk.utilslib.utils.PreferenceUtils;

/**
 * 隐私政策弹层: 未同意时盖在启动页上, 同意后(isPrivacy 存入 utils_config)不再出现
 */
public class PrivacyDialog {

    /**
     * True means the caller may go on right away. False means the overlay is showing, or was just
     * added, and the flow continues from its buttons.
     */
    public static boolean show_dialog_if_not_agree(Activity activity) {
        if (PreferenceUtils.getBoolean(activity, "isPrivacy", false, "utils_config")) {
            return true;
        }
        FrameLayout rootView = activity.findViewById(android.R.id.content);
        // 弹层已经加上时不再重复添加 (onResume 也会调用)
        if (rootView.findViewById(LayoutUtil.getIdResourceId(activity, "mob_splash_pass")) != null) {
            return false;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false, so the view takes the frame's layout params but is only attached
        // by addView below, after its listeners are set.
        View privacyView = inflater.inflate(LayoutUtil.getLayoutResourceId(activity, "mob_privacy_dialog"), rootView, false);
        CheckBox box = privacyView.findViewById(LayoutUtil.getIdResourceId(activity, "mob_splash_check"));
        String msg = activity.getString(LayoutUtil.getStringResourceId(activity, "privacy_msg"));
        PrivacyContent content = new PrivacyContent(activity, inflater, rootView, privacyView, box, msg);
        // All four ids must exist in the inflated layout, or findViewById returns null and
        // setOnClickListener throws.
        for (String id_name : new String[]{"mob_splash_jump", "mob_splash_protocol", "mob_splash_pass", "mob_disagree"}) {
            privacyView.findViewById(LayoutUtil.getIdResourceId(activity, id_name)).setOnClickListener(content);
        }
        rootView.addView(privacyView);
        return false;
    }
}
