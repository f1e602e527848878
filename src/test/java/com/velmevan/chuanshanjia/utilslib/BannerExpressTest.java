/*
 * Starts the game the app's way and checks the banner in its own window. It covers the banner's
 * position, its reload after the interval, the delay a click or a close adds to that reload, top
 * placement, and the retry after a failed first load. All timing uses Robolectric's main-looper
 * clock.
 */
package com.velmevan.chuanshanjia.utilslib;

import static com.velmevan.chuanshanjia.utilslib.GameScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velmevan.vivosdk.utilslib.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerExpressTest {

    /**
     * State(false) only saves and restores static state, so each test can change Parms or the
     * network before calling start() itself.
     */
    @Rule
    public final GameScreen.State state = new GameScreen.State(false);

    /**
     * Masks the window's gravity down to its vertical bits, so the test can compare it with TOP or
     * BOTTOM whatever the horizontal part is.
     */
    static int vertical(ViewGroup window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void bannerShowsInItsWindowAtTheBottomAndReloadsAfterTheInterval() {
        ViewGroup window = GameScreen.bannerWindow(GameScreen.start());
        View banner = window.getChildAt(0);
        assertTrue(banner.isShown());
        assertNotNull(GameScreen.find(banner, "Banner ad"));
        assertEquals(Gravity.BOTTOM, vertical(window));
        // 26 s later the same banner view must still be in place. 12 s after that, 38 s in all, it
        // must be a new view that is shown.
        idle(26000);
        assertSame(banner, window.getChildAt(0));
        idle(12000);
        assertNotSame(banner, window.getChildAt(0));
        assertTrue(window.getChildAt(0).isShown());
    }

    /**
     * 20 s in, a click on the banner keeps the same view for the next 29 s. Closing it empties the
     * window, and it stays empty for 29 s. It is back and shown 40.5 s after the close.
     */
    @Test
    public void clickAndDislikeEachPutTheReloadOffByTheInterval() {
        ViewGroup window = GameScreen.bannerWindow(GameScreen.start());
        idle(20000);
        View banner = window.getChildAt(0);
        banner.performClick();
        idle(29000);
        assertSame(banner, window.getChildAt(0));
        // The child tagged close acts as the banner's dislike control, and the window must be
        // empty right after it.
        banner.findViewWithTag("close").performClick();
        assertEquals(0, window.getChildCount());
        idle(29000);
        assertEquals(0, window.getChildCount());
        idle(11500);
        assertTrue(window.getChildAt(0).isShown());
    }

    @Test
    public void bannerInTopAndRetryTenToTwentySecondsAfterALoadError() {
        // The State rule restores this after the test, so the top setting does not leak into other
        // cases.
        Parms.BANNER_IN_TOP = true;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network during start() the first banner load fails. The network is put
        // back right after, so only the retry can succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        ViewGroup window = GameScreen.bannerWindow(GameScreen.start());
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals(Gravity.TOP, vertical(window));
        // The window is still empty 7 s after start and filled by 17.5 s, which is consistent with
        // the 10 to 20 s retry in the test's name.
        idle(7000);
        assertEquals(0, window.getChildCount());
        idle(10500);
        assertTrue(window.getChildAt(0).isShown());
    }
}
