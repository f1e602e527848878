/*
 * Posts AdManager's reward dialogs, taps a button through tap, and checks which ids get a reward
 * sent to the game. A positive tap on a video dialog plays the video and rewards its id, while a
 * negative tap only closes the dialog.
 */
package com.velmevan.vivosdk.utilslib.listener;

import static com.velmevan.chuanshanjia.utilslib.GameScreen.alert;
import static com.velmevan.chuanshanjia.utilslib.GameScreen.idle;
import static com.velmevan.chuanshanjia.utilslib.GameScreen.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.velmevan.chuanshanjia.utilslib.GameScreen;
import com.velmevan.vivosdk.utilslib.utils.AdManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogButtonListenerTest {

    @Rule
    public final GameScreen.State state = new GameScreen.State(true);

    /** Taps the button of the dialog now showing, with the given message. */
    static void tap(String message, int button) {
        // The dialog is posted, so tap idles before reading it and again after the click so the
        // dismissal runs.
        idle(100);
        AlertDialog dialog = alert();
        // Asserting the message first makes sure the tap lands on the intended dialog and not an
        // earlier one.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getGemDialogGivesTheRewardForItsId() {
        AdManager.post_show_get_gem_dialog(4);
        tap("点击\"获取\"增加100钻石", AlertDialog.BUTTON_POSITIVE);
        // The reward is already sent within tap's two short idles, without waiting for a video.
        assertTrue(sent("obj=SDKCallback method=giveReward message=4"));
    }

    @Test
    public void videoDialogsPlayTheVideoOrJustCloseAndMoneyDialogRewards() {
        AdManager.post_show_video_dialog(11);
        tap("是否观看视频获取?", AlertDialog.BUTTON_NEGATIVE);
        assertNull(GameScreen.adDialog("Rewarded video"));
        AdManager.post_show_video_dialog_diy_content(12, "再看一个?");
        tap("再看一个?", AlertDialog.BUTTON_POSITIVE);
        assertNotNull(GameScreen.adDialog("Rewarded video"));
        // 3500 ms lets video 12 finish; id 11 was never rewarded because its dialog was only
        // closed.
        idle(3500);
        assertFalse(sent("message=11"));
        assertTrue(sent("method=giveReward message=12"));
        AdManager.post_show_get_money_dialog(13);
        tap("点击\"获取\"增加500金钱", AlertDialog.BUTTON_POSITIVE);
        // The money dialog, like the gem one, rewards its id straight from the positive tap.
        assertTrue(sent("method=giveReward message=13"));
    }
}
