/*
 * Checks AdManager's gates: per-request rate rolls, the interstitial counter that turns a request
 * into a full video, the splash restart on login with its flags, the web_config_version gate, and
 * routing to the ad and pay objects. A Recorder passed as the ad api turns each call into a string
 * such as "inter ..." or "video -1", and tests assert on its calls list.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static com.velmevan.chuanshanjia.utilslib.GameScreen.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velmevan.chuanshanjia.utilslib.GameActivity;
import com.velmevan.chuanshanjia.utilslib.GameScreen;
import com.velmevan.chuanshanjia.utilslib.GameScreen.Recorder;
import com.velmevan.chuanshanjia.utilslib.SplashActivity;
import com.velmevan.vivosdk.utilslib.utils.diyviews.MsgDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Rates below 0 are used where a check is "rate < roll": a rate of 0 still passes on a roll of 0. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private GameActivity game;
    private final Recorder ads = new Recorder();

    @Rule
    public final GameScreen.State state = new GameScreen.State(false);

    /** The game screen with ads as its ad api, its startup posts done and forgotten. */
    private void startWithRecorder() {
        game = GameScreen.start();
        // The recorder goes in as the ad object with no pay object. Startup posts run during the 4
        // s idle and are then cleared, so only the test's own calls count.
        AdManager.onCreate(game, ads, null);
        idle(4000);
        ads.calls.clear();
    }

    private static boolean loginStartsSplash() {
        AdManager.on_login_success();
        idle(600);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // True only when the next started activity is SplashActivity; the intent is consumed, so
        // each call sees only the latest login.
        return next != null && next.getComponent().getClassName().equals(SplashActivity.class.getName());
    }

    @Test
    public void interstitialRateRollsPerIdAndTheId200RetryAfterTheRestDialog() {
        startWithRecorder();
        // With both values at -1 no roll passes, so the three requests record nothing within 2 s.
        Parms.native_inter_rate = -1;
        Parms.native_inter_do_not_show_time_c = -1;
        AdManager.post_show_inter(0, 1000);
        AdManager.post_show_inter(-1, 1000);
        AdManager.post_show_inter(1, 1000);
        idle(2000);
        assertEquals(0, ads.calls.size());
        // With a 6000 ms delay, a MsgDialog is showing by 11.5 s and no ad has been asked for; one
        // second later the interstitial comes with AdManager.video_ad_type.
        AdManager.post_show_inter(0, 6000);
        idle(11500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MsgDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ads.calls.size());
        idle(1000);
        assertEquals(asList("inter " + AdManager.video_ad_type), ads.calls);
        Parms.native_inter_rate = 100;
        AdManager.post_show_inter(0, 1000);
        idle(1500);
        assertEquals(2, ads.calls.size());
    }

    @Test
    public void everyNthInterstitialTurnsIntoAFullVideoByRate() {
        startWithRecorder();
        // The counter starts at a multiple of full_video_on_inter_show_count_N, and with
        // full_video_rate as it stands the first request is still a plain interstitial.
        AdManager.inter_show_count = 2 * Parms.full_video_on_inter_show_count_N;
        AdManager.post_show_inter(0, 1000);
        idle(1500);
        assertTrue(ads.calls.remove(0).startsWith("inter"));
        // At 100 the next request becomes a full video, and afterwards the counter reads 2N + 1.
        Parms.full_video_rate = 100;
        AdManager.post_show_inter(0, 1000);
        idle(1500);
        // post_show_full_video hands a fixed 5 % of requests to the rewarded video instead
        assertTrue(asList("full 500", "video -1").contains(ads.calls.remove(0)));
        assertEquals(2 * Parms.full_video_on_inter_show_count_N + 1, AdManager.inter_show_count);
        // At 2N + 1 the next request is a plain interstitial again.
        AdManager.post_show_inter(0, 1000);
        idle(1500);
        assertTrue(ads.calls.remove(0).startsWith("inter"));
    }

    @Test
    public void loginStartsTheAdSplashAgain() {
        GameScreen.start();
        assertTrue(loginStartsSplash());
    }

    @Test
    public void splashGates() {
        GameScreen.start();
        assertTrue(loginStartsSplash());
        // A direct splash post right after the login starts no activity within 100 ms.
        AdManager.post_show_splash_ad(0);
        idle(100);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A shown full video with its rate at -1 blocks the login splash and clears the flag, and
        // an inter click does the same below.
        Parms.full_video_has_showed = true;
        Parms.show_splash_ad_on_full_video_show_rate = -1;
        assertFalse(loginStartsSplash() || Parms.full_video_has_showed);
        Parms.inter_ad_has_be_click = true;
        Parms.show_splash_ad_on_inter_click_rate = -1;
        assertFalse(loginStartsSplash() || Parms.inter_ad_has_be_click);
        Parms.full_video_has_showed = Parms.inter_ad_has_be_click = true;
        Parms.show_splash_ad_on_full_video_show_rate = Parms.show_splash_ad_on_inter_click_rate = 100;
        assertTrue(loginStartsSplash());
        // A shown rewarded video skips just one login splash; the next login starts it.
        AdManager.reward_video_has_showed = true;
        assertFalse(loginStartsSplash());
        assertTrue(loginStartsSplash());
        Parms.show_splash_ad_rate = -1;
        assertFalse(loginStartsSplash());
    }

    private void allAdPaths() {
        AdManager.post_show_banner(0, 0);
        AdManager.post_hide_banner_invisible(0, 0);
        AdManager.post_show_video(-1, 0);
        AdManager.post_show_full_video(0);
        AdManager.show_inter_ad();
        AdManager.post_show_inter(0, 0);
        idle(500);
    }

    @Test
    public void reviewModeStopsEveryAdPathAtOrAboveWebConfigVersionOnly() {
        // At 1 every path is stopped, the banner window is empty and login starts no splash. At 2
        // all six requests from allAdPaths reach the recorder.
        Parms.web_config_version = 1;
        startWithRecorder();
        assertEquals(0, GameScreen.bannerWindow(game).getChildCount());
        allAdPaths();
        assertFalse(loginStartsSplash());
        assertEquals(0, ads.calls.size());
        Parms.web_config_version = 2;
        allAdPaths();
        assertTrue(loginStartsSplash());
        assertEquals(6, ads.calls.size());
        assertTrue(ads.calls.containsAll(asList("banner 0", "hide 0", "video -1", "inter " + AdManager.video_ad_type)));
    }

    @Test
    public void payExitBannerPositionAndFullVideoGoToTheChannelObjects() {
        game = GameScreen.start();
        Recorder pay = new Recorder();
        AdManager.onCreate(game, ads, pay);
        idle(4000);
        ads.calls.clear();
        // With "0", exit goes to the pay object as "exit" with no ad call before it.
        Parms.NEED_ON_EXIT_WINDOW_VIDEO = "0";
        AdManager.do_pay("{\"id\":7}");
        AdManager.on_app_exit();
        AdManager.post_set_banner_position(true);
        AdManager.post_hide_banner_invisible(2, 0);
        AdManager.post_show_full_video(300);
        idle(600);
        assertEquals(asList("pay {\"id\":7}", "exit"), pay.calls);
        assertEquals(asList("position true", "hide 2"), ads.calls.subList(0, 2));
        // post_show_full_video may hand the request to the rewarded video instead, so either
        // string is accepted.
        assertTrue(asList("full 300", "video -1").contains(ads.calls.get(2)));
        assertEquals(3, ads.calls.size());
    }

    @Test
    public void canShowAdByAdsCtr() {
        // adsCtr 1 never allows ads and 0 always does; at 2 the answer varies, and 200 tries see
        // both values.
        Parms.adsCtr = 1;
        assertFalse(AdManager.can_show_ad());
        Parms.adsCtr = 0;
        assertTrue(AdManager.can_show_ad());
        Parms.adsCtr = 2;
        Set<Boolean> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) seen.add(AdManager.can_show_ad());
        assertEquals(2, seen.size());
    }
}
