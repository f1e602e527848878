/*
 * Checks the messages RewardVideoActivity_Remy sends to the game's RewardCallback object: start
 * when the video shows, then success, skipped or error.
 */
package com.velmevan.chuanshanjia.utilslib;

import static com.velmevan.chuanshanjia.utilslib.GameScreen.idle;
import static com.velmevan.chuanshanjia.utilslib.GameScreen.sent;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivity_RemyTest {

    @Rule
    public final GameScreen.State state = new GameScreen.State(true);

    @Test
    public void verifiedVideoTellsTheGameStartThenSuccess() {
        RewardVideoActivity_Remy.post_show_ad();
        // The start message arrives within 600 ms, and success follows within 3000 ms more with no
        // skipped message.
        idle(600);
        assertTrue(sent("obj=RewardCallback method=onRewardStart"));
        idle(3000);
        assertTrue(sent("method=onRewardSuccess"));
        assertFalse(sent("method=onRewardSkipped"));
    }

    /** The stand-in always verifies, so these are the SDK's callbacks for a close without a verified reward and an error. */
    @Test
    public void unverifiedCloseIsSkippedAndVideoErrorIsReported() {
        RewardVideoActivity_Remy sdkListener = new RewardVideoActivity_Remy();
        // Passing false marks the reward as not verified, so the close that follows reports
        // skipped rather than success.
        sdkListener.onRewardVerify(false, 0, "", 1, "not verified");
        sdkListener.onAdClose();
        assertTrue(sent("method=onRewardSkipped"));
        assertFalse(sent("method=onRewardSuccess"));
        // An error reaches the game as onRewardError.
        sdkListener.onVideoError();
        assertTrue(sent("method=onRewardError"));
    }
}
