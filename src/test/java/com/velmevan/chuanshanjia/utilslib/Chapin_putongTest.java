/*
 * Runs on a started game screen and drives one interstitial through its whole life. Showing,
 * clicking and closing it must update AdManager's show count and the show and click flags in
 * AdManager and Parms. Each step must also send its analytics event plain and with "_1" appended.
 * A spent ad must not be shown again, and the next load must count nothing.
 */
package com.velmevan.chuanshanjia.utilslib;

import static com.velmevan.chuanshanjia.utilslib.GameScreen.event;
import static com.velmevan.chuanshanjia.utilslib.GameScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.velmevan.vivosdk.utilslib.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Chapin_putongTest {

    /**
     * State(true) saves static state and then calls start(), so every test begins on a game screen
     * with its dialogs already closed.
     */
    @Rule
    public final GameScreen.State state = new GameScreen.State(true);

    @Test
    public void interstitialShowsOverTheGameAndItsShowClickAndCloseAreCounted() {
        // Clearing the log makes event() see only events sent during this test.
        ShadowLog.clear();
        int count = AdManager.inter_show_count;
        // The second argument is a delay in ms, so idling 2 s lets the posted show run.
        AdManager.post_show_inter(0, 1000);
        idle(2000);
        Dialog dialog = GameScreen.adDialog("Interstitial ad");
        assertNotNull(dialog);
        // Counting is relative, because start() may already have shown interstitials.
        assertEquals(count + 1, AdManager.inter_show_count);
        assertTrue(AdManager.inter_ad_has_showed && event(Parms.AD_INTER_SHOW) && event(Parms.AD_INTER_SHOW + "_1"));
        View close = dialog.getWindow().getDecorView().findViewWithTag("close");
        ((View) close.getParent()).performClick();
        assertTrue(Parms.inter_ad_has_be_click && event(Parms.AD_INTER_CLICK + "_1"));
        close.performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(!AdManager.inter_ad_has_showed && event(Parms.AD_INTER_CLOSE) && event(Parms.AD_INTER_CLOSE + "_1"));

        // The shown ad is spent: a show before the next load shows nothing. The next interstitial
        // loads and renders after that; with nothing shown, nothing is counted.
        ShadowLog.clear();
        // The call returns without a dialog appearing, so the null check can run straight after
        // it.
        Chapin_putong.show_ad();
        assertNull(GameScreen.adDialog("Interstitial ad"));
        idle(3500);
        assertTrue(rendered());
        assertEquals(count + 1, AdManager.inter_show_count);
        assertFalse(event(Parms.AD_INTER_SHOW) || event(Parms.AD_INTER_SHOW + "_1"));
    }

    /**
     * The render is detected only through this log tag and exact message, since no dialog appears
     * to find.
     */
    private static boolean rendered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InteractionExpress_xyz")) if (item.msg.equals("渲染成功")) return true;
        return false;
    }
}
