/*
 * Checks three paths UpushApi takes at launch: push registration, remote-config values applied to
 * Parms, and the push message handler. Values from a fetched reply take effect only at the
 * following launch. A value that fails to parse stops the entries after it and shows an error
 * toast. The fields capture Parms statics when the instance is built, and restore clears the
 * stored config and puts four of them back.
 */
package com.velmevan.vivosdk.utilslib.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.os.Looper;

import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.velmevan.vivosdk.utilslib.utils.Parms;
import com.velmevan.vivosdk.utilslib.utils.PreferenceUtils;
import com.velmevan.vivosdk.utilslib.utils.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Nothing is fetched from Umeng in a test: the reply its network layer would get is handed to the
 * abtest library the way that layer does (handlerMessage(1, {cc, ts})); the next launch reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpushApiTest {
    private final int rewardVideoRate = Parms.reward_video_rate;
    private final int nativeInterRate = Parms.native_inter_rate;
    private final int nativeAdClickArea = Parms.native_ad_click_area;
    private final long bannerRefresh = Parms.banner_auto_refresh_time;
    private final long chaPingInterval = Parms.CHA_PING__SHOW_INTERVAL;

    @After
    public void restore() throws Exception {
        // Fetching an empty list leaves nothing stored for the next test's launch to apply.
        fetched("[]");
        Parms.reward_video_rate = rewardVideoRate;
        Parms.native_inter_rate = nativeInterRate;
        Parms.native_ad_click_area = nativeAdClickArea;
        Parms.banner_auto_refresh_time = bannerRefresh;
    }

    /** The launch splash with privacy agreed: MainApi starts UpushApi. */
    private static Activity launch() {
        // Set before the activity is built so that the launch sees it.
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "isPrivacy", true, "utils_config");
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the work the launch posted before the test looks at logs or Parms.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static void fetched(String config) throws Exception {
        // cc carries the config list as a JSON string, and ts carries the current time in ms as a
        // string.
        JSONObject reply = new JSONObject().put("cc", config).put("ts", String.valueOf(System.currentTimeMillis()));
        UMRemoteConfig.getInstance().handlerMessage(1, reply.toString(), null);
    }

    private static boolean logged(String tag, String start) {
        // Matches on the start only, since the logged text goes on after it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    @Test
    public void fetchedValuesReachParmsAtNextLaunchMissingKeysKeepTheirs() throws Exception {
        // Nothing has been fetched yet, so the first launch registers and leaves Parms as it was.
        launch();
        assertTrue(logged("UpushApi_xyz", "pushAgent.register ===>  success : "));
        assertEquals(rewardVideoRate, Parms.reward_video_rate);
        assertEquals(bannerRefresh, Parms.banner_auto_refresh_time);

        // The reply is stored now but is read at the next launch.
        fetched("[{\"k\":\"reward_video_rate\",\"v\":\"7\"},{\"k\":\"banner_auto_refresh_time\",\"v\":\"45\"}]");
        launch();
        assertEquals(7, Parms.reward_video_rate);
        // banner_auto_refresh_time is given in seconds and kept in ms, so "45" becomes 45000.
        assertEquals(45000, Parms.banner_auto_refresh_time);
        // Keys absent from the reply keep their values.
        assertEquals(nativeInterRate, Parms.native_inter_rate);
        assertEquals(chaPingInterval, Parms.CHA_PING__SHOW_INTERVAL);
    }

    @Test
    public void badValueShowsErrorToastAndKeepsEarlierOnes() throws Exception {
        launch();
        // Entries apply in order: 7 is taken, "lots" fails to parse, and the valid 5 after it is
        // never applied.
        fetched("[{\"k\":\"reward_video_rate\",\"v\":\"7\"},{\"k\":\"native_inter_rate\",\"v\":\"lots\"},"
                + "{\"k\":\"native_ad_click_area\",\"v\":\"5\"}]");
        launch();
        assertEquals("配置出错, 请查看日志检查原因!!", ShadowToast.getTextOfLatestToast());
        assertEquals(7, Parms.reward_video_rate);
        assertEquals(nativeInterRate, Parms.native_inter_rate);
        assertEquals(nativeAdClickArea, Parms.native_ad_click_area);
    }

    @Test
    public void customMessageClickTrackedOnMainThreadAndNotificationBuilt() throws Exception {
        Activity splash = launch();
        UmengMessageHandler handler = PushAgent.getInstance(splash).getMessageHandler();
        UMessage msg = new UMessage();
        msg.msg_id = "m1";
        msg.title = "标题";
        msg.text = "内容";

        // The custom message is handled off the main thread. The click tracking is posted to the
        // main looper, so nothing is logged until the looper idles.
        Thread push = new Thread(() -> handler.dealWithCustomMessage(splash, msg));
        push.start();
        push.join();
        assertFalse(logged("UTrack", "trackMsgClick msg_id=m1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("UTrack", "trackMsgClick msg_id=m1"));

        // The notification takes the message's title and text.
        Notification notification = handler.getNotification(splash, msg);
        assertEquals("标题", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("内容", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
