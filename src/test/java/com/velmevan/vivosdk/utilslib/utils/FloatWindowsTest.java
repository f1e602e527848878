/*
 * Shows the float ball on a GameActivity before each test. Its views are found through the window
 * manager's shadow, because the ball sits in its own window rather than the activity's view tree.
 * Tests cover a click reaching the listener, a drag moving the window by the finger's travel, the
 * close button, and showing and closing again through posts or a direct call.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velmevan.chuanshanjia.utilslib.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowsTest {
    private Activity game;
    private int clicks;

    @Before
    public void showFloatBall() {
        game = Robolectric.setupActivity(GameActivity.class);
        FloatWindows.onCreate(game, true, view -> clicks++, "qq_group.png");
    }

    /** The view with this id in one of the screen's windows, or null. */
    private View inWindows(int id) {
        // The shadow lists every root view added through this window manager, and each is searched
        // for the id.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View found = window.findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void floatBallFromAssetClicksAndDrags() {
        ImageView ball = (ImageView) inWindows(17);
        assertNotNull(ball.getDrawable());
        ball.performClick();
        assertEquals(1, clicks);

        View frame = (View) ball.getParent();
        WindowManager.LayoutParams start = new WindowManager.LayoutParams();
        // Copied before the drag, since the window's params object may be changed in place.
        start.copyFrom((WindowManager.LayoutParams) frame.getLayoutParams());
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10, 10) to (110, 60) shifts the window by 100 in x and 50 in y.
        touch(ball, MotionEvent.ACTION_MOVE, 110, 60);
        touch(ball, MotionEvent.ACTION_UP, 110, 60);
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) frame.getLayoutParams();
        assertEquals(start.x + 100, moved.x);
        assertEquals(start.y + 50, moved.y);
    }

    @Test
    public void closeButtonThenReshowAndClosePosts() {
        // View 19 closes the window, so view 17 is gone from every window.
        inWindows(19).performClick();
        assertNull(inWindows(17));

        FloatWindows.post_show_float_windows();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(inWindows(17));

        FloatWindows.post_close_float_windows();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(inWindows(17));
    }

    @Test
    public void showAfterCloseBringsTheBallBack() {
        FloatWindows.post_close_float_windows();
        shadowOf(Looper.getMainLooper()).idle();
        // showFloatWindows is called directly, not posted, so no idling is needed before the
        // check.
        FloatWindows.showFloatWindows();
        assertNotNull(((ImageView) inWindows(17)).getDrawable());
    }
}
