/*
 * Tests the game screen. Its creation must give each ad module the activity. Back must raise an
 * exit confirmation after a short delay, whose negative button keeps the game and whose positive
 * button exits with status 0. The exit video must follow its on/off switch and its percentage
 * rate.
 */
package com.velmevan.chuanshanjia.utilslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.velmevan.chuanshanjia.config.TTAdManagerHolder;
import com.velmevan.testing.ExitGuard;
import com.velmevan.vivosdk.utilslib.utils.Parms;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private Activity game;

    @Before
    public void startGame() {
        // the ad splash starts the ad SDK before it opens the game
        TTAdManagerHolder.init(RuntimeEnvironment.getApplication());
        // The exit video is off unless a test turns it on, so back() sees only the confirmation
        // dialog.
        Parms.NEED_ON_EXIT_WINDOW_VIDEO = "0";
        RewardVideoActivity.reward_video_showed = false;
        game = Robolectric.setupActivity(GameActivity.class);
    }

    @After
    public void restore() {
        // Parms fields are static and survive between tests in the same run, so the defaults are
        // written back here.
        Parms.NEED_ON_EXIT_WINDOW_VIDEO = "1";
        Parms.show_reward_on_exit_dialog_show = 50;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends back, then checks the exit dialog is delayed: absent 400 ms after the key and present
     * by 600 ms.
     */
    private AlertDialog back() {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(400);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the latest-dialog record makes the next back() find only its own dialog.
        ShadowAlertDialog.reset();
        return dialog;
    }

    /**
     * Creating the activity must hand the same instance to every ad module listed.
     */
    @Test
    public void setsUpTheAdModulesAndBackAsksBeforeExiting() {
        assertSame(game, AdApi.mContext);
        assertSame(game, BannerExpress.mContext);
        assertSame(game, Chapin_putong.mContext);
        assertSame(game, RewardVideoActivity.mContext);
        assertSame(game, RewardVideoActivity_Remy.mContext);

        AlertDialog exit = back();
        assertEquals("你确定要退出游戏吗?", shadowOf(exit).getMessage().toString());
        // The negative button must close the dialog and leave the activity unfinished.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        AlertDialog again = back();
        // The click and the idle both run inside exitStatus, because the exit may happen in posted
        // work, not only in the click.
        Integer status = ExitGuard.exitStatus(() -> {
            again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(100);
        });
        assertEquals(Integer.valueOf(0), status);
    }

    /**
     * With the switch on, rate 0 must never play the exit video and rate 100 must always play it,
     * each checked 1.5 s after the dialog appears.
     */
    @Test
    public void exitVideoFollowsItsSwitchAndRate() {
        Parms.NEED_ON_EXIT_WINDOW_VIDEO = "1";
        Parms.show_reward_on_exit_dialog_show = 0;
        back();
        idle(1500);
        assertFalse(RewardVideoActivity.reward_video_showed);

        Parms.show_reward_on_exit_dialog_show = 100;
        back();
        idle(1500);
        assertTrue(RewardVideoActivity.reward_video_showed);
    }
}
