/*
 * Checks the loading overlay built by LayoutUtil.createCoinShop on a live activity: show() must
 * attach its root to the window's decor view with the asset image loaded and the progress bar
 * visible, progress() must set the bar's value, and hide() must detach the root again.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.velmevan.chuanshanjia.utilslib.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilTest {

    @Test
    public void loadingScreenShowsProgressesAndHides() {
        Activity game = Robolectric.setupActivity(GameActivity.class);
        LayoutUtil.LoadingViewHolder loading = LayoutUtil.createCoinShop(game, "health_splash.png", false);

        loading.show();
        assertSame(game.getWindow().getDecorView(), loading.root.getParent());
        assertNotNull(loading.bg.getDrawable());
        assertEquals(View.VISIBLE, loading.progressBar.getVisibility());
        loading.progress(60);
        assertEquals(60, loading.progressBar.getProgress());
        loading.hide();
        // A null parent means the root was removed from the decor view, not just hidden.
        assertNull(loading.root.getParent());
    }
}
