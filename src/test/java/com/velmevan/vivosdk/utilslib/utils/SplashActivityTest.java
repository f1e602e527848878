package com.velmevan.vivosdk.utilslib.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    @Test
    public void firstLaunchShowsPrivacyOverlay() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(view(splash, "mob_splash_pass").isShown());
    }
}
