/*
 * Decides when each ad format (banner, interstitial, reward video, full-screen video, splash) is
 * shown and reports their lifecycle events. Public post_* methods apply random-rate checks against
 * Parms values, then either forward to channel_ad_api or queue a message on mHandler, whose
 * handleMessage does the work later. All state is static: the context, the two ICommonMethod
 * channels, the counters and the flags. The on* callbacks set these flags, and show_inter_ad and
 * show_splash_ad read and clear them. Most paths read mContext, which only onCreate sets, and with
 * no channel set the forwarding calls do nothing.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velmevan.vivosdk.utilslib.interfaces.ICommonMethod;
import com.velmevan.vivosdk.utilslib.listener.DialogButtonListener;
import com.velmevan.vivosdk.utilslib.utils.diyviews.MsgDialog;

/**
 * 广告管理控制类
 */

public class AdManager {
    /**
     * Handles payments and app exit; when null, an exit request falls back to show_exit_dialog.
     */
    public static ICommonMethod channel_pay_api;
    /**
     * Receives every ad display call; while null, those calls are skipped after their rate checks.
     */
    private static ICommonMethod channel_ad_api;
    /**
     * Set only by onCreate and used for events, the version check and dialogs; show_rest_dialog
     * casts it to Activity, so that path needs an Activity here.
     */
    private static Context mContext;


    /**
     * Message codes for mHandler. Most post methods remove pending messages of the same code
     * before sending, so only the newest request stays queued; do_pay and post_show_diy_dialog do
     * not remove, so their calls queue up.
     */
    private static final int APP_EXIT = 0;
    private static final int DO_PAY = 1;
    private static final int VIDEO_DIALOG = 2;
    private static final int GET_GEM = 3;
    private static final int GET_MONEY = 4;
    private static final int APP_EXIT_DIALOG = 5;
    private static final int SHOW_SHOP = 6;
    private static final int SHOW_DIY_DIALOG = 7;
    private static final int VIDEO_DIALOG_BY_CONTENT = 8;
    private static final int SHOW_REST_DIALOG = 9;
    private static final int SET_SPLASH_SHOW_FALSE = 10;
    private static final int SHOW_SPLASH = 11;
    private static final int SHOW_INTER = 12;

    /**
     * Set true by onInterAdShow and false by onInterAdClose; nothing in this class reads it.
     */
    public static boolean inter_ad_has_showed = false;

    /**
     * Last from_button_id stored by the dialog post methods. The handler reads it when it runs, so
     * a later post made before handling replaces the id; show_inter_ad also passes it to the
     * channel.
     */
    public static int video_ad_type = -1;

    //记录插页广告播放次数
    public static int inter_show_count = 1;

    private static final String TAG = "AdManager_xyz";

    private static long show_inter_ad_start_time = 0;


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * loads this class, and all queued actions run there.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case APP_EXIT:
                    // Only the exact string "1" enables this; the video still has to pass the roll
                    // in post_show_no_reward_video and the checks in post_show_video.
                    if (Parms.NEED_ON_EXIT_WINDOW_VIDEO.equals("1")) {
                        AdManager.post_show_no_reward_video(-1);
                    }

                    // A channel that is present handles exit itself; otherwise the built-in
                    // confirm dialog is used.
                    if (AdManager.channel_pay_api != null) {
                        AdManager.channel_pay_api.on_app_exit();
                    } else {
                        show_exit_dialog();
                    }

                    break;

                case DO_PAY:
                    // The product string passed to do_pay.
                    String json_string = (String) message.obj;
                    if (AdManager.channel_pay_api != null) {
                        AdManager.channel_pay_api.do_pay(json_string);
                    }
                    break;

                case VIDEO_DIALOG:
                    show_video_dialog();
                    break;

                case VIDEO_DIALOG_BY_CONTENT:
                    show_video_dialog_diy_content((String) message.obj);
                    break;

                case GET_GEM:
                    show_get_gem_dialog(video_ad_type);
                    break;

                case GET_MONEY:
                    show_get_money_dialog(video_ad_type);
                    break;

                case APP_EXIT_DIALOG:
                    show_exit_dialog();
                    break;

                // Nothing is done for this code; post_show_shop only queues it.
                case SHOW_SHOP:
                    break;

                case SHOW_DIY_DIALOG:
                    ViewUtils.show_diy_dialog(mContext, "dialog_bg.png", "dialog_close.png");
                    break;

                case SHOW_REST_DIALOG:
                    show_rest_dialog();
                    break;

                case SET_SPLASH_SHOW_FALSE:
                    // Runs 8 s after show_splash_ad set the flag.
                    resume_splash_ad_showed = false;
                    break;

                case SHOW_SPLASH:
                    show_splash_ad();
                    break;

                case SHOW_INTER:
                    show_inter_ad();
                    break;

                default:
                    break;
            }
        }
    };


    public static void onCreate(Context context) {
        mContext = context;
    }

    /**
     * Null channels leave any previously stored channel in place. The startup calls are staggered:
     * hide banner at 500 ms, show banner at 2000 ms, interstitial at 3000 ms. Id -1 falls to the
     * default rate native_inter_rate.
     */
    public static void onCreate(Context context, ICommonMethod channel_ad_api, ICommonMethod channel_pay_api) {
        mContext = context;
        if (channel_ad_api != null) {
            AdManager.channel_ad_api = channel_ad_api;
        }

        if (channel_pay_api != null) {
            AdManager.channel_pay_api = channel_pay_api;
        }

        post_hide_banner_invisible(-1, 500);
        post_show_banner(-1, 2000);
        post_show_inter(-1, 3000);
    }

    //插页广告展示
    public static void onInterAdShow(int from) {
        // Counts the show, reports the event plain and with the from suffix, then schedules the
        // next interstitial through loop_show_inter.
        MainUtils.show_log(TAG, "onInterAdShow");

        inter_show_count++;
        MainUtils.onUmenEvent(mContext, Parms.AD_INTER_SHOW);
        MainUtils.onUmenEvent(mContext, Parms.AD_INTER_SHOW + "_" + from);

        loop_show_inter();
        inter_ad_has_showed = true;
    }

    /**
     * Schedules the next interstitial after a random delay between time_a and time_b seconds.
     * Example: a=30, b=60 gives a span of 30, a random value below 30000, and a delay of 30000
     * plus that. It posts with id 1, so the rate used is native_inter_do_not_show_time_c.
     */
    public static void loop_show_inter() {
        //循环播放渠道的插页广告 防止不间断显示逻辑
        int do_not_show_time = Parms.native_inter_do_not_show_time_b - Parms.native_inter_do_not_show_time_a;
        int random_num = MainUtils.get_random_int(do_not_show_time * 1000);
        MainUtils.show_log(TAG, "loop show native inter, random_num: " + random_num);
        post_show_inter(1, random_num + Parms.native_inter_do_not_show_time_a * 1000);
    }

    /**
     * Id -1 uses Parms.show_reward_on_exit_dialog_show as the level; any other id uses a fixed 20.
     * It continues only when the level is above the roll: level 20 with roll 35 returns, roll 10
     * posts. Id -1 is then passed on, so post_show_video applies its own checks as well.
     */
    public static void post_show_no_reward_video(int from_button_id) {

        int current_level = 0;
        if (from_button_id == -1) {
            current_level = Parms.show_reward_on_exit_dialog_show;
        } else {
            current_level = 20;
        }

        int random_num = MainUtils.get_random_int(100);
        if (current_level <= random_num) {
            return;
        }

        post_show_video(-1, 500);
    }


    //播放激励视频
    public static void post_show_video(int from_button_id, long duration) {
        MainUtils.show_log(TAG, "post_show_video");
        //from_button_id 小于 0 时按概率决定是否播放
        if (from_button_id < 0) {
            // Negative ids are automatic requests and must pass both the is_in_shenhe check and
            // the reward_video_rate roll; non-negative ids skip both.
            if (is_in_shenhe()) {
                MainUtils.show_log(TAG, "ad is in shen he ing :");
                return;
            }

            // Skips when the rate is below the roll: rate 30 with roll 45 skips, roll 20
            // continues.
            if (Parms.reward_video_rate < MainUtils.get_random_int(100)) {
                MainUtils.show_log(TAG, "do not need show video, Parms.reward_video_rate: " + Parms.reward_video_rate);
                return;
            }
        }

        //重新安排插屏广告的循环播放
        loop_show_inter();

        // Scheduling the next interstitial happens before this null check, so it occurs even
        // without a channel.
        if (channel_ad_api != null) {
            channel_ad_api.post_show_video(from_button_id, duration);
        }
    }

    //按概率播放全屏视频广告
    public static void post_show_rate_full_video(int from_button_id) {

        // Shows only when the rate is strictly above the roll, so rate 0 never shows.
        int current_level = Parms.full_video_rate;
        MainUtils.show_log(TAG, "post_show_rate_full_video current rate : " + current_level);

        int random_num = MainUtils.get_random_int(100);
        MainUtils.show_log(TAG, "post_show_rate_full_video random rate : " + random_num);
        if (current_level > random_num) {
            post_show_full_video(500);
        }
    }

    //播放全屏视频
    public static void post_show_full_video(long duration) {
        MainUtils.show_log(TAG, "post_show_full_video");
        // Checked before the reschedule, so a blocked call leaves the interstitial loop untouched.
        if (is_in_shenhe()) {
            MainUtils.show_log(TAG, "ad is in shen he ing :");
            return;
        }

        //重新安排插屏广告的循环播放
        loop_show_inter();

        // When the fixed level 5 is above the roll, the full video is swapped for a reward video
        // with id -1, which still has to pass the reward_video_rate roll.
        int current_level = 5;
        int random_num = MainUtils.get_random_int(100);
        if (current_level > random_num) {
            post_show_video(-1, duration);
            return;
        }

        if (channel_ad_api != null) {
            channel_ad_api.post_show_full_video(duration);
        }
    }


    /**
     * adsCtr 1 means no ads, 2 defers to can_show_ad_by_rate(50), and any other value allows ads.
     * The scheduling paths in this class do not consult it.
     */
    public static boolean can_show_ad() {


        //adsCtr：广告控制变量， 1.不出广告
        if (Parms.adsCtr == 1) {
            return false;
        } else if (Parms.adsCtr == 2) {
            return MainUtils.can_show_ad_by_rate(50);
        }

        return true;
    }

    /**
     * Runs a no-reward video roll with id 2 (fixed level 20), a full video roll with id 3, and
     * can_show_ad, discarding its result.
     */
    public static void test() {
        post_show_no_reward_video(2);
        post_show_rate_full_video(3);
        can_show_ad();
    }

    //播放插页广告
    public static void post_show_inter(final int from_button_id, long duration) {
        MainUtils.show_log(TAG, "post_show_inter");

        if (is_in_shenhe()) {
            MainUtils.show_log(TAG, "ad is in shen he ing :");
            return;
        }

        // The rate depends on the id: id 0 and unknown ids use native_inter_rate, id 1
        // (loop_show_inter) uses native_inter_do_not_show_time_c, and id 200 (the retry below)
        // uses 111, which passes for any roll up to 111.
        int show_inter_rate = Parms.native_inter_rate;
        switch (from_button_id) {
            case 0:
                show_inter_rate = Parms.native_inter_rate;
                break;

            case 1:
                show_inter_rate = Parms.native_inter_do_not_show_time_c;
                break;

            case 200:
                show_inter_rate = 111;
                break;

            default:
                break;


        }

        int random_num = MainUtils.get_random_int(100);
        MainUtils.show_log(TAG, "show_inter_rate :" + show_inter_rate);
        MainUtils.show_log(TAG, "random_num :" + random_num);
        // On a failed roll, delays over 5000 ms are retried as id 200 with double the delay;
        // shorter ones are dropped. Example: 40000 fails, the retry at 80000 passes and queues the
        // rest dialog at 79000 and the interstitial at 80000.
        if (show_inter_rate < random_num) {
            MainUtils.show_log(TAG, "in low rate");
            if (duration > 5000) {
                post_show_inter(200, duration * 2);
            }
            return;
        }

        // For delays over 5 s, the rest dialog is timed 1 s before the interstitial. Otherwise it
        // is pushed an hour out, which replaces any rest dialog already pending.
        if (duration > 5000) {
            post_show_rest_dialog(duration - 1000);
        } else {
            post_show_rest_dialog(1000 * 60 * 60);
        }

        // Only one interstitial stays pending; a new schedule replaces the old one.
        mHandler.removeMessages(SHOW_INTER);
        mHandler.sendEmptyMessageDelayed(SHOW_INTER, duration);
    }

    //播放插页广告
    public static void show_inter_ad() {

        // Returns before rescheduling, so while this check holds the interstitial loop stops.
        if (is_in_shenhe()) {
            MainUtils.show_log(TAG, "ad is in shen he ing :");
            return;
        }

        //重新安排插屏广告的循环播放
        loop_show_inter();

        //每播放 N 次插页广告时按概率改播全屏广告
        if (inter_show_count % Parms.full_video_on_inter_show_count_N == 0) {
            // Every Nth count (count % N == 0, so N must be nonzero) rolls against
            // full_video_rate. Example: N=3, count 6. The count is bumped here because no
            // onInterAdShow follows the swap.
            if (Parms.full_video_rate > MainUtils.get_random_int(100)) {
                inter_show_count++;
                post_show_full_video(500);
                return;
            }
        }

        if (channel_ad_api != null) {
            // The stored video_ad_type is used as the id, with a fixed 500 ms delay.
            channel_ad_api.post_show_inter(video_ad_type, 500);
        }
    }


    //播放banner广告
    public static void post_show_banner(int from_button_id, long duration) {
        // Banners are gated only by is_in_shenhe, with no rate roll.
        MainUtils.show_log(TAG, "post_show_banner");

        if (is_in_shenhe()) {
            MainUtils.show_log(TAG, "ad is in shen he ing :");
            return;
        }

        if (channel_ad_api != null) {
            channel_ad_api.post_show_banner(from_button_id, duration);
        }
    }

    public static void post_hide_banner_invisible(int from_button_id, long duration) {
        MainUtils.show_log(TAG, "post_hide_banner");

        if (is_in_shenhe()) {
            MainUtils.show_log(TAG, "ad is in shen he ing :");
            return;
        }

        if (channel_ad_api != null) {
            channel_ad_api.post_hide_banner_invisible(from_button_id, duration);
        }
    }

    //退出游戏
    public static void on_app_exit() {
        // The 500 ms delay plus the removal make repeated exit requests collapse into one.
        MainUtils.show_log(TAG, "on_app_exit");

        mHandler.removeMessages(APP_EXIT);
        mHandler.sendEmptyMessageDelayed(APP_EXIT, 500);
    }

    public static void post_show_exit_dialog() {
        mHandler.removeMessages(APP_EXIT_DIALOG);
        mHandler.sendEmptyMessage(APP_EXIT_DIALOG);
    }


    public static void show_exit_dialog() {
        // When this flag is off and no pay channel exists, the exit request has no visible effect.
        if (Parms.show_exit_dialog) {
            ViewUtils.show_dialog("提示", "你确定要退出游戏吗?", new String[]{"退出", "点错了"}, new DialogInterface.OnClickListener[]{new DialogButtonListener(DialogButtonListener.EXIT_APP), new DialogButtonListener(DialogButtonListener.NOT_WORK)});
        }
    }

    /**
     * The id is stored before queuing because the handler reads video_ad_type, not the message.
     */
    public static void post_show_get_gem_dialog(int from_button_id) {
        video_ad_type = from_button_id;

        mHandler.removeMessages(GET_GEM);
        mHandler.sendEmptyMessage(GET_GEM);
    }


    public static void show_get_gem_dialog(int from_button_id) {
        video_ad_type = from_button_id;

        ViewUtils.show_dialog("提示:", "点击\"获取\"增加100钻石", new String[]{"获取"}, new DialogInterface.OnClickListener[]{new DialogButtonListener(DialogButtonListener.GET_GEM_100), new DialogButtonListener(DialogButtonListener.NOT_WORK)});
    }

    public static void post_show_get_money_dialog(int from_button_id) {
        video_ad_type = from_button_id;

        mHandler.removeMessages(GET_MONEY);
        mHandler.sendEmptyMessage(GET_MONEY);
    }

    public static void show_get_money_dialog(int from_button_id) {
        video_ad_type = from_button_id;

        ViewUtils.show_dialog("提示:", "点击\"获取\"增加500金钱", new String[]{"获取"}, new DialogInterface.OnClickListener[]{new DialogButtonListener(DialogButtonListener.GET_MONEY_500), new DialogButtonListener(DialogButtonListener.NOT_WORK)});
    }

    //播放视频弹窗
    public static void post_show_video_dialog(int from_button_id) {
        // Stores the id that the dialog's video button will later use through video_ad_type.
        video_ad_type = from_button_id;

        mHandler.removeMessages(VIDEO_DIALOG);
        mHandler.sendEmptyMessage(VIDEO_DIALOG);
    }


    //播放视频弹窗，自定义内容
    public static void post_show_video_dialog_diy_content(final int from_button_id, String content) {
        video_ad_type = from_button_id;

        // The custom text travels in msg.obj; removing pending messages leaves only the newest
        // text.
        Message msg = mHandler.obtainMessage();
        msg.what = VIDEO_DIALOG_BY_CONTENT;
        msg.obj = content;

        mHandler.removeMessages(VIDEO_DIALOG_BY_CONTENT);
        mHandler.sendMessage(msg);

    }

    public static void show_video_dialog() {
        ViewUtils.show_dialog("视频广告", "是否观看视频获取?", new String[]{"确定", "点错了"}, new DialogInterface.OnClickListener[]{new DialogButtonListener(DialogButtonListener.SHOW_VIDEO), new DialogButtonListener(DialogButtonListener.NOT_WORK)});
    }

    public static void show_video_dialog_diy_content(String content) {
        ViewUtils.show_dialog("视频广告", content, new String[]{"确定", "点错了"}, new DialogInterface.OnClickListener[]{new DialogButtonListener(DialogButtonListener.SHOW_VIDEO), new DialogButtonListener(DialogButtonListener.NOT_WORK)});
    }

    //购买商品
    public static void do_pay(String product_info) {
        MainUtils.show_log(TAG, "do_pay");

        // Pending DO_PAY messages are not removed, so each call queues its own payment.
        Message msg = mHandler.obtainMessage();
        msg.what = DO_PAY;
        msg.obj = product_info;

        mHandler.sendMessage(msg);
    }


    //延时展示休息一下弹窗
    public static void post_show_rest_dialog(long duration) {
        // A new call replaces any pending rest dialog, including one an hour out.
        mHandler.removeMessages(SHOW_REST_DIALOG);
        mHandler.sendEmptyMessageDelayed(SHOW_REST_DIALOG, duration);
    }

    //展示休息一下广告
    private static void show_rest_dialog() {
        MainUtils.show_log(TAG, "show_rest_dialog");
        // A need_rest_dialog of 0 turns the dialog off.
        if (Parms.need_rest_dialog == 0) {
            MainUtils.show_log(TAG, "do not need rest dialog");
            return;
        }
        new MsgDialog((Activity) mContext, "").show();
    }

    /**
     * Reports the close plain and with the id suffix, and clears inter_ad_has_showed.
     */
    public static void onInterAdClose(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_INTER_CLOSE);
        MainUtils.onUmenEvent(mContext, Parms.AD_INTER_CLOSE + "_" + from_button_id);
        MainUtils.show_log(TAG, "onInterAdClose 0000 : " + from_button_id);
        inter_ad_has_showed = false;

    }

    /**
     * Each banner, splash and video callback below reports its event twice, plain and with "_"
     * plus the id appended.
     */
    public static void onBannerAdClose(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_BANNER_CLOSE);
        MainUtils.onUmenEvent(mContext, Parms.AD_BANNER_CLOSE + "_" + from_button_id);
        MainUtils.show_log(TAG, "onBannerAdClose 0000 : " + from_button_id);

    }

    public static void onBannerAdShow(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_BANNER_SHOW);
        MainUtils.onUmenEvent(mContext, Parms.AD_BANNER_SHOW + "_" + from_button_id);
        MainUtils.show_log(TAG, "onBannerAdShow 0000 : " + from_button_id);

    }

    public static void onBannerAdClick(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_BANNER_CLICK);
        MainUtils.onUmenEvent(mContext, Parms.AD_BANNER_CLICK + "_" + from_button_id);
        MainUtils.show_log(TAG, "onBannerAdClick 0000 : " + from_button_id);
    }

    public static void post_show_diy_dialog() {
        // No removal of pending messages here, so quick repeated calls queue repeated dialogs.
        mHandler.sendEmptyMessage(SHOW_DIY_DIALOG);
    }

    public static void onSplashAdClick(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_SPLASH_CLICK);
        MainUtils.onUmenEvent(mContext, Parms.AD_SPLASH_CLICK + "_" + from_button_id);
        MainUtils.show_log(TAG, "onBannerAdClick 0000 : " + from_button_id);
    }

    public static void onSplashAdShow(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_SPLASH_SHOW);
        MainUtils.onUmenEvent(mContext, Parms.AD_SPLASH_SHOW + "_" + from_button_id);
        MainUtils.show_log(TAG, "onBannerAdClick 0000 : " + from_button_id);
    }

    public static void post_show_shop() {
        MainUtils.show_log(TAG, "post_show_shop");

        mHandler.removeMessages(SHOW_SHOP);
        mHandler.sendEmptyMessageDelayed(SHOW_SHOP, 50);
    }

    public static void post_set_banner_position(boolean is_top) {
        if (channel_ad_api != null) {
            channel_ad_api.post_set_banner_position(is_top);
        }
    }

    /**
     * Set only by set_can_budan and never reset in this class.
     */
    public static boolean can_budan = false;

    public static void set_can_budan() {
        can_budan = true;
        MainUtils.show_log(TAG, "set_can_budan");
    }


    /**
     * Reports the reward event, then hands the id to RewardUtils.giveReward.
     */
    public static void onVideoAdReward(int from_button_id) {
        MainUtils.show_log(TAG, "onVideoAdReward : " + from_button_id);
        MainUtils.onUmenEvent(mContext, Parms.AD_VIDEO_REWARD);
        RewardUtils.giveReward(from_button_id);
    }

    /**
     * Set when a reward video shows or fails; show_splash_ad clears it and skips that one splash.
     */
    public static boolean reward_video_has_showed = false;

    public static void onVideoAdRewardFailed(int from_button_id) {
        reward_video_has_showed = true;
        MainUtils.show_log(TAG, "onVideoAdRewardFailed : " + from_button_id);
        RewardUtils.rewardFailed(from_button_id);
    }

    public static void onVideoAdShow(int from_button_id) {
        reward_video_has_showed = true;
        MainUtils.onUmenEvent(mContext, Parms.AD_VIDEO_SHOW);
        MainUtils.onUmenEvent(mContext, Parms.AD_VIDEO_SHOW + "_" + from_button_id);
        MainUtils.show_log(TAG, "onVideoAdShow 0000 : " + from_button_id);
    }

    public static void onVideoAdClose(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_VIDEO_CLOSE);
        MainUtils.onUmenEvent(mContext, Parms.AD_VIDEO_CLOSE + "_" + from_button_id);
        MainUtils.show_log(TAG, "onVideoAdClose 0000 : " + from_button_id);
    }


    public static void onVideoAdClick(int from_button_id) {
        MainUtils.onUmenEvent(mContext, Parms.AD_VIDEO_CLICK);
        MainUtils.onUmenEvent(mContext, Parms.AD_VIDEO_CLICK + "_" + from_button_id);
        MainUtils.show_log(TAG, "onVideoAdClick 0000 : " + from_button_id);
    }

    public static void onInterAdClick(int from_button_id) {
        // Read and cleared by show_splash_ad to apply the inter-click splash rate once.
        Parms.inter_ad_has_be_click = true;
        MainUtils.onUmenEvent(mContext, Parms.AD_INTER_CLICK);
        MainUtils.onUmenEvent(mContext, Parms.AD_INTER_CLICK + "_" + from_button_id);
        MainUtils.show_log(TAG, "onInterAdClick 0000 : " + from_button_id);
    }

    /**
     * Starts true, is set true each time show_splash_ad reaches its launch step, and is cleared 8
     * s later; here it is only logged.
     */
    public static boolean resume_splash_ad_showed = true;


    public static void show_splash_ad() {

        MainUtils.show_log(TAG, "show_splash_ad time go : " + (System.currentTimeMillis() - show_splash_ad_start_time) / 1000);

        //防止短时间内多次调用
        if (System.currentTimeMillis() - show_splash_ad_start_time > 20 * 1000) {
            // Reached only when more than 20 s have passed since the last accepted call. Example:
            // a call 5 s after an accepted one returns; the start time 0 lets the first call
            // through.
            show_splash_ad_start_time = System.currentTimeMillis();
        } else {
            MainUtils.show_log(TAG, "show_splash_ad in interval time ");
            return;
        }

        // Each flag is consumed once, whether its roll passes or not.
        if (Parms.full_video_has_showed) {
            Parms.full_video_has_showed = false;
            if (Parms.show_splash_ad_on_full_video_show_rate < MainUtils.get_random_int(100)) {
                MainUtils.show_log(TAG, "low rate  Parms.show_splash_ad_on_full_video_show_rate : " + Parms.show_splash_ad_on_full_video_show_rate);
                return;
            }
        }

        if (Parms.inter_ad_has_be_click) {
            Parms.inter_ad_has_be_click = false;
            if (Parms.show_splash_ad_on_inter_click_rate < MainUtils.get_random_int(100)) {
                MainUtils.show_log(TAG, "low rate  Parms.show_splash_ad_on_inter_click_rate : " + Parms.show_splash_ad_on_inter_click_rate);
                return;
            }
        }

        if (is_in_shenhe()) {
            MainUtils.show_log(TAG, "ad is in shen he ing :");
            return;
        }

        //激励视频展示过后跳过一次开屏广告
        Log.e(TAG, "reward_video_has_showed : " + reward_video_has_showed);
        if (reward_video_has_showed) {
            reward_video_has_showed = false;
            return;
        }

        Log.e(TAG, "resume_splash_ad_showed : " + resume_splash_ad_showed);
        // Marks a splash attempt and queues the reset 8 s later, before the final rate roll.
        resume_splash_ad_showed = true;
        post_set_resume_splash_ad_showed_false(8000);

        if (Parms.show_splash_ad_rate < MainUtils.get_random_int(100)) {
            MainUtils.show_log(TAG, "show  splash ad in low rate");
            return;
        }

        // The activity is started by class name inside the app's own package.
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), "com.velmevan.chuanshanjia.utilslib.SplashActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required to start an activity from a context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Only one pending splash request is kept.
     */
    public static void post_show_splash_ad(long duration) {
        mHandler.removeMessages(SHOW_SPLASH);
        mHandler.sendEmptyMessageDelayed(SHOW_SPLASH, duration);
    }

    /**
     * Zero lets the next show_splash_ad pass the 20 s throttle; on_login_success resets it to
     * zero.
     */
    public static long show_splash_ad_start_time = 0;

    /**
     * Sets the flag that the next show_splash_ad consumes for its full-video rate roll.
     */
    public static void on_full_video_show() {
        Parms.full_video_has_showed = true;
        Log.d(TAG, "on_full_video_show");

    }

    private static void post_set_resume_splash_ad_showed_false(long duration) {
        mHandler.removeMessages(SET_SPLASH_SHOW_FALSE);
        mHandler.sendEmptyMessageDelayed(SET_SPLASH_SHOW_FALSE, duration);
    }

    /**
     * Clears the throttle so the splash requested 500 ms later is not blocked.
     */
    public static void on_login_success() {
        show_splash_ad_start_time = 0;
        post_show_splash_ad(500);
    }

    public static boolean is_in_shenhe() {
        // The version code string is parsed as an int; a non-numeric value throws
        // NumberFormatException.
        int version_code = Integer.parseInt(ApkUtils.getVersionCode(mContext));

        // True when the app version is at or above Parms.web_config_version, which makes every
        // gated show path return early. Example: version 12 with config 12 gives true; with config
        // 13, false.
        if (version_code >= Parms.web_config_version) {
            return true;
        }

        return false;
    }
}
