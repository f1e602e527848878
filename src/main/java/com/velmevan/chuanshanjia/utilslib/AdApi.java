/*
 * Forwards the host app's lifecycle calls and ad requests to the BannerExpress, Chapin_putong and
 * RewardVideoActivity helpers. onCreate must come first: it stores the context, hands AdManager a
 * new AdApi as its ICommonMethod callback, and initialises each helper. onResume, onPause and
 * onDestroy then reach the same three helpers in that order. Banner, interstitial and video
 * requests that arrive through the post_* overrides become delayed posts on the matching helper.
 */
package com.velmevan.chuanshanjia.utilslib;

import android.content.Context;
import android.util.Log;

import com.velmevan.vivosdk.utilslib.interfaces.ICommonMethod;
import com.velmevan.vivosdk.utilslib.utils.AdManager;

public class AdApi implements ICommonMethod {
    public static Context mContext;
    public static boolean is_show_inter = true;
    private static final String TAG = AdApi.class.getPackage() + ".AdApi";
    private static int[] show_native_inter_rate = {100, 100, 100, 100, 100, 100, 100, 100};
    private static final int CHECK_NETWORK = 0;
    private static final int RECORD_NETWORK = 1;


    /**
     * conx must be an Activity, because BannerExpress.onCreate casts it in order to add its banner
     * window.
     */
    public static void onCreate(Context conx)
    {
        mContext = conx;
        AdManager.onCreate(mContext, new AdApi(), null);
        BannerExpress.onCreate(mContext);
        Chapin_putong.onCreate(mContext);
        RewardVideoActivity.onCreate(mContext);
    }

    public static void onResume()
    {
        Log.e(TAG, "on resume");
        BannerExpress.onResume();
        Chapin_putong.onResume();
        RewardVideoActivity.onResume();
    }

    public static void onPause()
    {
        BannerExpress.onPause();
        Chapin_putong.onPause();
        RewardVideoActivity.onPause();

    }

    public static void onDestroy()
    {
        BannerExpress.onDestroy();
        Chapin_putong.onDestroy();
        RewardVideoActivity.onDestroy();

    }

    @Override
    public void post_show_banner(int ad_type, long delay) {
        // The ad type is not passed on; only the delay reaches the banner.
        BannerExpress.post_show_ad_delay(delay);
    }

    @Override
    public void post_show_full_video(long delay) {
    }

    @Override
    public void post_show_video(int ad_type, long delay) {
        // Unlike the banner, the video call passes the ad type through.
        RewardVideoActivity.post_show_ad_delay(delay, ad_type);
    }

    @Override
    public void post_show_inter(int ad_type, long delay) {
        // As with the banner, ad_type is dropped and only the delay is passed on.
        Chapin_putong.post_show_ad_delay(delay);
    }

    @Override
    public void post_set_banner_position(boolean top) {
    }

    @Override
    public void post_hide_banner_invisible(int ad_type, long delay) {
    }

    public static void set_show_which_inter(boolean which)
    {
        is_show_inter = which;
    }

    @Override
    public void do_pay(String paycode)
    {

    }
    @Override
    public void on_app_exit()
    {

    }

}
