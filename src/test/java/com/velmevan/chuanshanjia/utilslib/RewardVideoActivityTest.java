/*
 * Requests rewarded videos through AdManager and checks which reward callback the game gets for
 * each request id. showVideo returns the "Rewarded video" dialog, or null when none appears. The
 * skip, close and error paths are driven by calling RewardVideoActivity's listener methods
 * directly while a video is up.
 */
package com.velmevan.chuanshanjia.utilslib;

import static com.velmevan.chuanshanjia.utilslib.GameScreen.adDialog;
import static com.velmevan.chuanshanjia.utilslib.GameScreen.idle;
import static com.velmevan.chuanshanjia.utilslib.GameScreen.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.velmevan.vivosdk.utilslib.utils.Parms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivityTest {

    @Rule
    public final GameScreen.State state = new GameScreen.State(true);

    static Dialog showVideo(int id) {
        AdManager.post_show_video(id, 0);
        // The request is posted, so idling first lets it run before the dialog is looked up.
        idle(100);
        return adDialog("Rewarded video");
    }

    @Test
    public void closedVideoGivesTheGameTheRewardForItsId() {
        Dialog video = showVideo(5);
        assertNotNull(video);
        // By 3500 ms the video has closed itself and the reward for id 5 has been sent.
        idle(3500);
        assertFalse(video.isShowing());
        assertTrue(sent("obj=SDKCallback method=giveReward message=5"));
    }

    @Test
    public void videoClosedBeforeTheRewardIsVerifiedFailsIt() {
        assertNotNull(showVideo(4));
        // A new listener instance still reports id 4, so the pending id is not held on the
        // instance.
        RewardVideoActivity sdkListener = new RewardVideoActivity();
        sdkListener.onSkippedVideo();
        sdkListener.onAdClose();
        assertTrue(sent("method=rewardFailed message=4"));
        assertFalse(sent("method=giveReward message=4"));
    }

    @Test
    public void noCachedAdFailsAndQueuesALoadAndAVideoErrorFails() {
        Dialog first = showVideo(5);
        // While video 5 is up there is no second ad ready, so the same dialog comes back and id 6
        // fails at once.
        assertSame(first, showVideo(6));
        assertTrue(sent("method=rewardFailed message=6"));
        // Waiting lets video 5 close and the queued load finish, so id 7 can show.
        idle(4500);
        assertNotNull(showVideo(7));
        new RewardVideoActivity().onVideoError();
        assertTrue(sent("method=rewardFailed message=7"));
    }

    @Test
    public void rateGatesOnlyNegativeIds() {
        // A rate of -1 fails every roll, which stops id -1 but not id 3.
        Parms.reward_video_rate = -1;
        assertNull(showVideo(-1));
        assertNotNull(showVideo(3));
        idle(4500);
        // At 100 the roll passes and the negative id shows.
        Parms.reward_video_rate = 100;
        assertNotNull(showVideo(-1));
    }

    @Test
    public void videoOfferDialogWithTipsPlaysTheVideoForItsId() {
        RewardVideoActivity.post_show_dialog_video("看视频领金币", 9);
        idle(600);
        AlertDialog offer = GameScreen.alert();
        assertEquals("看视频领金币", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3600);
        assertFalse(offer.isShowing());
        assertTrue(sent("method=giveReward message=9"));
    }
}
