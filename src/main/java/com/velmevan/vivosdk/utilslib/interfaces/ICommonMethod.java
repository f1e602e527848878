/*
 * Declares the calls a host provides to show, hide or place banners, show interstitial and video
 * ads after a delay, handle app exit and start a payment.
 */
package com.velmevan.vivosdk.utilslib.interfaces;

public interface ICommonMethod {

    public void post_show_banner(int ad_type, long delay);

    public void post_hide_banner_invisible(int ad_type, long delay);

    public void post_show_inter(int ad_type, long delay);

    public void post_show_video(int ad_type, long delay);

    public void post_show_full_video(long delay);

    public void on_app_exit();

    public void do_pay(String pay_info);

    public void post_set_banner_position(boolean is_top);

}
