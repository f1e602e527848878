/*
 * Builds its whole content in the constructor: a single centered TextView with white text, padded
 * on every side, on a translucent black window background.
 */
package com.velmevan.vivosdk.utilslib.utils.diyviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.velmevan.vivosdk.utilslib.utils.ViewUtils;

/**
 * "休息一下" 提示框, 插页广告出现前展示; 消息为空时显示默认文字, 点击外部关闭
 */
public class MsgDialog extends Dialog {
	private static final String DEFAULT_MSG = "休息一下, 精彩马上回来~";

	public MsgDialog(Activity activity, String msg) {
		super(activity);
		TextView textView = new TextView(activity);
		textView.setText(msg == null || msg.equals("") ? DEFAULT_MSG : msg);
		textView.setTextColor(Color.WHITE);
		// Without a unit argument, setTextSize reads 18 as sp, so the text scales with the user's
		// font setting.
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		int padding = ViewUtils.dip2px(activity, 24);
		textView.setPadding(padding, padding, padding, padding);
		setContentView(textView);
		// 0xCC000000 is ARGB: alpha 0xCC (204 of 255, about 80 %) over black, replacing the
		// default dialog background.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));
		setCanceledOnTouchOutside(true);
	}
}
