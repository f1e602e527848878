/*
 * Checks TToast in two cases. With a live game activity it shows a toast with the given text and
 * duration. After reset, with a null context, no toast appears and the text is logged under the
 * tag TToast.
 */
package com.velmevan.chuanshanjia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Toast;

import com.velmevan.chuanshanjia.utilslib.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TToastTest {

    /**
     * The duration passed in must reach the toast unchanged, here LENGTH_LONG.
     */
    @Test
    public void timedToastShowsTextForTheGivenDuration() {
        Activity game = Robolectric.setupActivity(GameActivity.class);
        TToast.show(game, "奖励已发放", Toast.LENGTH_LONG);
        assertEquals("奖励已发放", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void withNoToastTheMessageIsLogged() {
        // reset() clears TToast's state so the null-context path is taken instead of one reused
        // from an earlier call.
        TToast.reset();
        TToast.show(null, "无界面", Toast.LENGTH_SHORT);
        assertNull(ShadowToast.getLatestToast());
        // The log line must equal "toast msg: " followed by the text exactly, not merely contain
        // it.
        assertTrue(ShadowLog.getLogsForTag("TToast").stream().anyMatch(item -> item.msg.equals("toast msg: 无界面")));
    }
}
