/*
 * Starts SplashActivity and checks that each tested way out of the splash ad (skip, countdown end,
 * load error, load timeout) opens GameActivity once, and that no later timer opens it again.
 * gameStarts drains the started-activity queue, so each call counts only the starts since the call
 * before. TTAdSdk.loadLatencyMs is static, so it is captured per test and put back after each.
 */
package com.velmevan.chuanshanjia.utilslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Read when JUnit builds the instance for a test, before the test can change it.
     */
    private final long latency = TTAdSdk.loadLatencyMs;

    @After
    public void restore() {
        TTAdSdk.loadLatencyMs = latency;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward, running every message that falls due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** How many times the game screen was started so far. */
    private static int gameStarts() {
        int starts = 0;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (GameActivity.class.getName().equals(intent.getComponent().getClassName())) {
                starts++;
            }
        }
        return starts;
    }

    @Test
    public void showsTheSplashAdAndSkipOpensTheGame() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(1000);
        View skip = splash.getWindow().getDecorView().findViewWithTag("skip");
        assertTrue(skip.isShown());
        assertEquals("开屏广告展示", ShadowToast.getTextOfLatestToast());
        skip.performClick();
        // Idling well past the countdown shows that a skip does not lead to a second start.
        idle(8000);
        assertEquals(1, gameStarts());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void halfSizeSplashShowsTheAdToo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("is_half_size", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle(1000);
        assertTrue(splash.getWindow().getDecorView().findViewWithTag("skip").isShown());
    }

    @Test
    public void countdownEndOpensTheGameOnce() {
        Robolectric.setupActivity(SplashActivity.class);
        // At 5 s the countdown has not ended; by 10 s it has, and the game has opened once.
        idle(5000);
        assertEquals(0, gameStarts());
        idle(5000);
        assertEquals("开屏广告倒计时结束", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gameStarts());
    }

    @Test
    public void loadErrorAndLoadTimeoutEachOpenTheGameOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the load fails at once and the game opens within a second; 10 s
        // more adds no start.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(SplashActivity.class);
        idle(1000);
        assertEquals(1, gameStarts());
        idle(10000);
        assertEquals(0, gameStarts());

        shadowOf(cm).setActiveNetworkInfo(network);
        // A 10 s load outlasts the timeout, which fires between 5.9 s and 6.1 s: there is no start
        // at 5900 ms and one start at 6100 ms.
        TTAdSdk.loadLatencyMs = 10000;
        Robolectric.setupActivity(SplashActivity.class);
        idle(5900);
        assertEquals(0, gameStarts());
        idle(200);
        assertEquals("广告已超时，跳到主页面", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gameStarts());
        // The slow load finishing later opens nothing more.
        idle(10000);
        assertEquals(0, gameStarts());
    }
}
