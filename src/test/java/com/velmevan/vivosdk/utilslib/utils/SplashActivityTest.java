/*
 * Drives SplashActivity through its launch paths, with each test setting shared preferences,
 * static Parms flags and main-looper time. A fresh launch shows the privacy overlay. With consent
 * stored under isPrivacy in utils_config, the splash logs a single MainApi onCreate, requests
 * permissions (granted by launchAfterConsent), copies named asset folders, and after at least
 * three wall-clock seconds opens the next splash activity and finishes. Without a network it shows
 * a dialog whose button ends the process. Parms fields are static and are reset after every test
 * so that one test's flags do not leak into the next.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmevan.testing.ExitGuard;
import com.velmevan.vivosdk.utilslib.umeng.UpushApi;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Resolves the id from its name at run time through getIdentifier, then finds that view in the
     * activity's layout.
     */
    static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** The next activity of the app's own that was started, skipping the system's permission screen. */
    private static Intent nextStarted() {
        Intent intent;
        do {
            // Each call takes one started intent off the queue; null ends the loop when nothing is
            // left.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @After
    public void restore() {
        Parms.COPY_ASSETS_DIR_NAME = "";
        Parms.NEED_QQGROUP_FLOAT = false;
    }

    @Test
    public void firstLaunchShowsPrivacyOverlay() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // isShown is true only if the view and all its ancestors are visible, so the overlay must
        // really be on screen.
        assertTrue(view(splash, "mob_splash_pass").isShown());
    }

    @Test
    public void groupFloatShowsTheSplashImageThatJoinsTheGroup() {
        Parms.NEED_QQGROUP_FLOAT = true;
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash image is expected as the first child of the content frame.
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        image.performClick();
        // Clicking the image must fire an intent whose data URI starts with the scheme checked
        // here.
        assertTrue(shadowOf(splash).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi:"));
    }

    @Test
    public void agreedLaunchStartsUpOnce() {
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "isPrivacy", true, "utils_config");
        Robolectric.setupActivity(SplashActivity.class);
        // Two seconds of looper time let any delayed start-up work run, so a second onCreate would
        // show in the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ShadowLog.getLogsForTag("MainApi_xyz").stream().filter(l -> l.msg.equals("onCreate")).count());
    }

    private static Activity launchAfterConsent() {
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "isPrivacy", true, "utils_config");
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The consented splash must have requested permissions, with request code 1, within its
        // first 100 ms of looper time.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, answering as a user who allowed
        // every permission.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        return splash;
    }

    @Test
    public void afterConsentStartsSdkAsksStorageAndOpensAdSplashNoSoonerThanThreeSeconds() throws Exception {
        // the splash measures its 3 s on the wall clock (System.currentTimeMillis), which Robolectric leaves real
        long start = System.currentTimeMillis();
        Activity splash = launchAfterConsent();
        // After consent the splash itself becomes the context held by both UpushApi and ViewUtils.
        assertSame(splash, UpushApi.mContext);
        assertSame(splash, ViewUtils.mContext);
        assertTrue(ShadowLog.getLogsForTag("UpushApi_xyz").stream().anyMatch(l -> l.msg.contains("register ===>  success")));

        Intent started = null;
        // Each round sleeps 20 ms of real time, for the wall-clock three-second check, and
        // advances the looper 100 ms; 500 rounds bound the wait to about 10 s of real sleep.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = nextStarted();
        }
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // The next screen is a SplashActivity from another package, not this one.
        assertEquals("com.velmevan.chuanshanjia.utilslib.SplashActivity", started.getComponent().getClassName());
        // More looper time lets the splash run its finish after starting the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void namedAssetFoldersAreCopied() throws Exception {
        Parms.COPY_ASSETS_DIR_NAME = "sdcard__gamedata";
        Activity splash = launchAfterConsent();
        // The asset folder named sdcard__gamedata is expected to arrive as gamedata under
        // FileUtils.sdCardPath.
        File copied = new File(FileUtils.sdCardPath, "gamedata/version.txt");
        // The flag is polled with real sleeps only, up to 500 × 10 ms = 5 s, and the main looper
        // is not advanced, so the copy must complete without that.
        for (int i = 0; i < 500 && !PreferenceUtils.getBoolean(splash, "HAS_COPY_ASSETS_FILE", false, "utils_config"); i++) {
            Thread.sleep(10);
        }
        assertEquals("version=1\n", new String(java.nio.file.Files.readAllBytes(copied.toPath())));
    }

    @Test
    public void withoutNetworkTheDialogClosesTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected and the active network cleared, so any
        // connectivity check the splash makes finds none.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        PreferenceUtils.setBoolean(app, "isPrivacy", true, "utils_config");
        Robolectric.setupActivity(SplashActivity.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message must contain the network-failure text.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("网络连接失败"));
        // The positive click and the looper idle run inside ExitGuard.exitStatus, whose result is
        // checked to be exit status 0.
        Integer status = ExitGuard.exitStatus(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(Integer.valueOf(0), status);
    }
}
