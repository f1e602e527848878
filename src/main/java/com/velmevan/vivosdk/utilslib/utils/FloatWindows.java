/*
 * Shows a small draggable button in an application window on top of the current screen, optionally
 * with a close button, and hides or rebuilds it on request. All state is static. onCreate stores
 * the context, click listener, image asset name and close-button choice, then builds the window
 * through floatWindowsInit. Later show and close requests either act directly or go through
 * mHandler messages, so they can be delayed, retried and coalesced. Closing empties the frame,
 * marks it GONE and detaches it from the window manager; showing again builds a new frame, with
 * one FloatWindows instance serving as the touch and close listener.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatWindows implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes for mHandler. Each post method removes pending messages of its code before
     * sending, so repeated requests leave at most one pending.
     */
    private static final int CLOSE_FLOAT_WINDOW = 10;
    private static final String FLOAT_WINDOWS_CLOSE_IMG = "close.png";
    private static final int HIDE_FLOAT_WINDOW_TIP = 9;
    private static final int RESHOW_FLOAT_WINDOW = 11;
    private static final int SET_FLOATWINDOWIMG_LISTENNER = 1;
    private static final int SHOW_AD = 0;
    private static final int SHOW_FLOAT_WINDOW = 4;
    private static final int SHOW_FLOAT_WINDOW_TIP = 8;
    private static final int SHOW_JILI_AD_WINDOW = 7;
    private static final String TAG = "floatWindows";
    /**
     * Cleared by the close button; showFloatWindows then refuses until a SHOW_FLOAT_WINDOW message
     * sets it again.
     */
    private static boolean canShowFloat = true;
    private static ImageView floatWindowsImg;
    private static ImageView floatWindowsTipImg;
    private static FrameLayout float_frameLayout;
    private static WindowManager float_window;
    private static WindowManager.LayoutParams float_params;

    private static View.OnClickListener mFloat_click_listener;

    private static boolean mNeed_close_btn = true;
    private static FloatWindows floatWindows;
    /**
     * The last raw touch position, so each move adds only the change since the previous event.
     */
    private static float x, y;

    private static Context mContext;
    /**
     * The asset name of the ball image; every onCreate call replaces it.
     */
    private static String FLOAT_WINDOWS_IMG = "qq_group.png";
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that first initialises this class.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_JILI_AD_WINDOW:
                    postShowAd();
                    break;
                case SHOW_FLOAT_WINDOW_TIP:
                    showFloatWindowTip();
                    break;
                case HIDE_FLOAT_WINDOW_TIP:
                    hideFloatWindowTip();
                    break;
                case SHOW_FLOAT_WINDOW:
                    // Setting the flag here lets a retried show go ahead even after the close
                    // button disabled showing.
                    canShowFloat = true;
                    showFloatWindows();
                    break;
                case CLOSE_FLOAT_WINDOW:
                    closeFloatWindows();
                    break;
                case RESHOW_FLOAT_WINDOW:
                    // Rebuilds with the close-button choice saved by onCreate.
                    floatWindowsInit(mNeed_close_btn);
                    break;
                case SET_FLOATWINDOWIMG_LISTENNER:
                    // Restores the listener that onTouch removed on ACTION_UP.
                    floatWindowsImg.setOnClickListener(mFloat_click_listener);
                    break;
            }
        }
    };
    /**
     * The time of the last ACTION_DOWN, kept on the shared listener instance.
     */
    long oldTime = System.currentTimeMillis();

    public static void onCreate(Context context, boolean need_close_btn, View.OnClickListener float_click_listener, String FLOAT_WINDOWS_IMG) {
        mContext = context;
        FloatWindows.FLOAT_WINDOWS_IMG = FLOAT_WINDOWS_IMG;
        floatWindows = new FloatWindows();
        mFloat_click_listener = float_click_listener;
        mNeed_close_btn = need_close_btn;
        initAd(need_close_btn);

    }

    private static void initAd(boolean need_close_btn) {
        floatWindowsInit(need_close_btn);
    }

    public static void postShowAd() {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessage(SHOW_AD);
    }

    /**
     * 游戏内置留量库菜单按钮用悬浮窗初始化
     */
    public static void floatWindowsInit(boolean need_close_btn) {
        // Any earlier frame is detached first so repeated init calls do not stack windows; an
        // exception from removing an already removed frame is ignored.
        if (float_window != null) {
            try {
                float_window.removeViewImmediate(float_frameLayout);
            } catch (Exception e) {

            }
        }
        float_window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        float_params = new WindowManager.LayoutParams();
        float_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        float_params.format = PixelFormat.TRANSPARENT;
        float_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        float_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input stays with the window below; not touch modal, so touches
        // outside the ball reach the window below.
        float_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // With this gravity, x is the offset from the left edge and y the offset from the vertical
        // centre, so the ball starts 25 dp from the left, centred vertically.
        float_params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        float_params.x = ViewUtils.dip2px(mContext, 25);

        float_frameLayout = new FrameLayout(mContext);
        float_window.addView(float_frameLayout, float_params);


        int floatWindows_W = 40;
        int floatWindows_H = 40;
        int Margin_left = 0;
        int Margin_top = 0;
        int Margin_right = 0;
        int Margin_bottom = 0;
        floatWindowsImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_IMG), floatWindows_W, floatWindows_H, Gravity.BOTTOM | Gravity.LEFT, new int[]{Margin_left, Margin_top, Margin_right, Margin_bottom}, null);
        // Id 17 marks the ball; onClick reacts only to id 19, the close button.
        floatWindowsImg.setId(17);
        floatWindowsImg.setOnClickListener(mFloat_click_listener);
        floatWindowsImg.setOnTouchListener(floatWindows);

        float_frameLayout.addView(floatWindowsImg);

        if (need_close_btn) {
            ImageView iv_close = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_CLOSE_IMG), 15, 15, Gravity.CENTER | Gravity.TOP, new int[]{0, 0, 0, 0}, null);
            iv_close.setId(19);
            iv_close.setOnClickListener(floatWindows);
            // The close button shares the touch handler, so it can also drag the window, and its
            // release also toggles the ball's click listener.
            iv_close.setOnTouchListener(floatWindows);
            float_frameLayout.addView(iv_close);
        }
    }

    private static void hideFloatWindowTip() {
        if (floatWindowsTipImg == null) {
            MainUtils.show_log(TAG, "悬浮球提示图片没有初始化.....");
            return;
        }
        MainUtils.show_log(TAG, "悬浮球提示图片被隐藏.....");
        floatWindowsTipImg.setVisibility(View.GONE);
    }

    private static void showFloatWindowTip() {
        if (floatWindowsTipImg == null) {
            MainUtils.show_log(TAG, "悬浮球提示图片没有初始化.....");
            return;
        }
        MainUtils.show_log(TAG, "悬浮球提示图片显示中.....");
        // Replaces any pending hide with one 3000 ms later, so repeated calls extend the display.
        floatWindowsTipImg.setVisibility(View.VISIBLE);
        mHandler.removeMessages(HIDE_FLOAT_WINDOW_TIP);
        mHandler.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW_TIP, 3000);
    }

    /**
     * 关闭悬浮球
     */
    public static void closeFloatWindows() {
        if (float_frameLayout == null) {
            return;
        }
        // While this flag is set, closing is deferred 2000 ms through the handler, and the flag is
        // checked again at that point.
        if (Parms.launchPause) {//防闪关
            post_close_float_windows(2000);
        } else {
            // GONE marks a frame that is already closed, so a second close does nothing.
            if (float_frameLayout.getVisibility() == View.GONE) {
                MainUtils.show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
                return;
            }
            float_frameLayout.removeAllViews();
            float_frameLayout.setVisibility(View.GONE);
            // Detaching the frame removes the window; the emptied, GONE frame is what the
            // visibility checks elsewhere see as closed.
            float_window.removeViewImmediate(float_frameLayout);
            MainUtils.show_log(TAG, "悬浮球关闭了....");
        }

    }

    public static void closeFloatWindowsWithLog(String log) {
        MainUtils.show_log(TAG, "悬浮球关闭原因 ; " + log);
        closeFloatWindows();
    }

    public static void post_close_float_windows() {
        MainUtils.show_log(TAG, "call post_close_float_windows");
        mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
        mHandler.sendEmptyMessage(CLOSE_FLOAT_WINDOW);
    }

    public static void post_close_float_windows(long delay) {
        MainUtils.show_log(TAG, "call post_close_float_windows");
        mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
        // A new delayed close restarts the timer, since the pending one is removed first.
        mHandler.sendEmptyMessageDelayed(CLOSE_FLOAT_WINDOW, delay);
    }

    public static void post_show_float_windows() {
        MainUtils.show_log(TAG, "call post_show_float_windows");
        mHandler.removeMessages(RESHOW_FLOAT_WINDOW);
        // The rebuild happens even if the ball is showing now; floatWindowsInit removes the old
        // frame first.
        mHandler.sendEmptyMessage(RESHOW_FLOAT_WINDOW);
    }

    public static void showFloatWindows() {
        if (!canShowFloat) {
            MainUtils.show_log(TAG, "悬浮球还不能展示....");
            return;
        }
        if (float_frameLayout == null) {
            MainUtils.show_log(TAG, "悬浮球 尚未初始化完毕稍候再试....");
            mHandler.removeMessages(SHOW_FLOAT_WINDOW);
            // Retries every 3000 ms until the frame exists; the retry arrives as
            // SHOW_FLOAT_WINDOW, which also re-enables showing.
            mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW, 3000);
            return;
        }
        if (float_frameLayout.getVisibility() == View.VISIBLE) {
            MainUtils.show_log(TAG, "悬浮球正在显示中不需要重复显示....");
            return;
        }
        // A closed frame is emptied and detached, so the ball is built again.
        floatWindowsInit(mNeed_close_btn);
    }

    /**
     * 游戏菜单悬浮球点击
     */
    public static void floatWindowsImg_Click() {
        MainUtils.show_log(TAG, "call floatWindows.floatWindowsImg_Click");
        // Closes like closeFloatWindows, but without the deferral and without disabling later
        // shows.
        if (float_frameLayout == null) return;
        if (float_frameLayout.getVisibility() == View.GONE) {
            MainUtils.show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
            return;
        }
        float_frameLayout.removeAllViews();
        float_frameLayout.setVisibility(View.GONE);
        float_window.removeViewImmediate(float_frameLayout);
    }

    public static void onResume(Context context) {

    }

    public static void onPause(Context context) {

    }

    public static void onDestroy(Context context) {
        // Drops pending closes, retries and listener restores so none of them runs afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 19:
                closeFloatWindows();
                // The flag is set after closing and blocks showFloatWindows; a later
                // SHOW_FLOAT_WINDOW message still re-enables it.
                canShowFloat = false;
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = motionEvent.getRawX();
                y = motionEvent.getRawY();
                oldTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the raw change since the last event. For example, going from (100, 500)
                // to (130, 480) shifts the params by +30 in x and −20 in y before the layout is
                // updated.
                float_params.x += (motionEvent.getRawX() - x);
                float_params.y += (motionEvent.getRawY() - y);
                float_window.updateViewLayout(float_frameLayout, float_params);
                x = motionEvent.getRawX();
                y = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:

                // Every release removes the ball's click listener and restores it by message: at
                // once after a press shorter than 140 ms, or after 500 ms for a longer press such
                // as a drag.
                floatWindowsImg.setOnClickListener(null);
                if (System.currentTimeMillis() - oldTime < 140) {
                    mHandler.sendEmptyMessage(SET_FLOATWINDOWIMG_LISTENNER);
                } else {
                    mHandler.sendEmptyMessageDelayed(SET_FLOATWINDOWIMG_LISTENNER, 500);
                }

                x = 0;
                y = 0;
                break;
        }
        // Returning false leaves the event to the view's own handling, so click handling still
        // runs.
        return false;
    }
}
