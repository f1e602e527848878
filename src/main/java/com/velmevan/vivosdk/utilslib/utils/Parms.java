/*
 * Every field is a public, non-final static, so each reader sees whatever value any module wrote
 * last, and the values are never compile-time constants. The test harness snapshots and restores
 * all of them by reflection around each case.
 */
package com.velmevan.vivosdk.utilslib.utils;

/**
 * 全局参数, 各模块读取, 远程配置(UpushApi)和网页配置(InternetUtils)会覆盖这些值。时间单位都是毫秒, 概率都是百分比。
 */
public class Parms {
	// 友盟
	public static String UMENG_KEY = "5f0c1e2ab4f7a0a1c0d3e4f5";
	public static String UMENG_CHANNEL = "official";

	// 需要拷贝到本地的 assets 目录, 逗号分隔, 空字符串表示不拷贝
	public static String COPY_ASSETS_DIR_NAME = "";

	// QQ群
	public static boolean NEED_QQGROUP_FLOAT = false;
	public static String QQGROUP_KEY = "";
	public static int QGROUP_CLOSE_UNUSE_RATE = 20;

	public static String IS_233 = "0";
	public static boolean launchPause = false;

	// 广告控制: 1 不出广告, 2 按一半概率
	public static int adsCtr = 0;
	// 版本号大于等于这个值时处于审核状态, 不出广告
	public static int web_config_version = 100;

	/**
	 * Rates like this one are percentages. When fed to MainUtils.can_show_ad_by_rate, 100 always
	 * passes and 0 never does.
	 */
	public static int reward_video_rate = 100;
	public static int native_inter_rate = 100;
	public static int native_ad_click_area = 0;
	public static int need_rest_dialog = 1;
	public static int show_splash_ad_rate = 100;
	public static int native_inter_do_not_show_time_a = 30;
	public static int native_inter_do_not_show_time_b = 60;
	public static int native_inter_do_not_show_time_c = 100;
	public static int full_video_on_inter_show_count_N = 3;
	/**
	 * The test harness sets this to 0 so that no full-screen video turn interrupts a case.
	 */
	public static int full_video_rate = 50;
	/**
	 * The game tests show that with NEED_ON_EXIT_WINDOW_VIDEO at "1", a rate of 0 plays no
	 * rewarded video on leaving and 100 plays one.
	 */
	public static int show_reward_on_exit_dialog_show = 50;
	public static int native_inter_close_btn_delay_show_time = 0;
	public static int show_splash_ad_on_full_video_show_rate = 50;
	public static int show_splash_ad_on_inter_click_rate = 50;
	public static int need_banner_zoom = 0;
	public static int REWARD_SCREEN_ORIENTATION = 0;

	/**
	 * 30000 ms is 30 s. The banner tests time their waits around this default reload interval.
	 */
	public static long banner_auto_refresh_time = 30000;
	public static long BANNER_AD_START_TIME = 5000;
	public static long CHA_PING__SHOW_INTERVAL = 60000;
	public static long BANNER_SHOW_INTERVAL = 30000;
	/**
	 * When true, the banner window gets TOP vertical gravity instead of BOTTOM, as the banner test
	 * checks.
	 */
	public static boolean BANNER_IN_TOP = false;

	/**
	 * This switch is a string, not a boolean. The game tests set "0" to keep the exit video off
	 * and "1" to leave it to show_reward_on_exit_dialog_show.
	 */
	public static String NEED_ON_EXIT_WINDOW_VIDEO = "1";
	public static boolean show_exit_dialog = true;

	// 一次性标记, 开屏广告读取后清除
	public static boolean full_video_has_showed = false;
	/**
	 * The interstitial test expects this to be true after a tap on the ad, and the harness sets it
	 * back to false before each case.
	 */
	public static boolean inter_ad_has_be_click = false;

	// 友盟统计事件名
	public static String AD_INTER_SHOW = "ad_inter_show";
	/**
	 * The interstitial test expects each of these ids to be sent twice: once plain and once with
	 * "_1" appended.
	 */
	public static String AD_INTER_CLICK = "ad_inter_click";
	public static String AD_INTER_CLOSE = "ad_inter_close";
	public static String AD_BANNER_SHOW = "ad_banner_show";
	public static String AD_BANNER_CLICK = "ad_banner_click";
	public static String AD_BANNER_CLOSE = "ad_banner_close";
	public static String AD_SPLASH_SHOW = "ad_splash_show";
	public static String AD_SPLASH_CLICK = "ad_splash_click";
	public static String AD_VIDEO_SHOW = "ad_video_show";
	public static String AD_VIDEO_CLICK = "ad_video_click";
	public static String AD_VIDEO_CLOSE = "ad_video_close";
	public static String AD_VIDEO_REWARD = "ad_video_reward";
}
