/*
 * Drives the real launch activity through Robolectric and checks the consent overlay's buttons. It
 * covers the policy and agreement viewers in text and web form, the checkbox rule, the disagree
 * confirmation, and that the overlay is added once and never after consent is stored. Robolectric
 * starts each test with empty preferences, so every case begins without consent.
 */
package com.google.privacy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velmevan.testing.ExitGuard;
import com.velmevan.vivosdk.utilslib.utils.PreferenceUtils;
import com.velmevan.vivosdk.utilslib.utils.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    /**
     * The controller is kept so a test can replay pause and resume on the same activity.
     */
    private ActivityController<SplashActivity> controller;
    private Activity splash;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the overlay is already on screen when each
        // test begins.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
    }

    private int id(String name) {
        // Ids are resolved by name, as the production code does, and a missing name gives 0.
        return splash.getResources().getIdentifier(name, "id", splash.getPackageName());
    }

    private View view(String name) {
        return splash.findViewById(id(name));
    }

    private void tap(View view) {
        view.performClick();
        // Running the main looper's pending work lets any dialogs, toasts or view removals posted
        // by the click happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean agreed() {
        return PreferenceUtils.getBoolean(splash, "isPrivacy", false, "utils_config");
    }

    /**
     * With the default meta-data, the two links open alert dialogs showing titled text.
     */
    @Test
    public void policyAndAgreementShowAsTextDialogsWhenMetaDataSaysSo() {
        tap(view("mob_splash_jump"));
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("隐私政策", shadowOf(policy).getTitle().toString());
        assertTrue(shadowOf(policy).getMessage().toString().contains("我们收集的信息"));

        tap(view("mob_splash_protocol"));
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议", shadowOf(agreement).getTitle().toString());
        assertTrue(shadowOf(agreement).getMessage().toString().contains("知识产权"));
    }

    @Test
    public void policyAndAgreementLoadWebPagesOtherwise() throws Exception {
        // Setting the meta-data flag to false switches both links from text dialogs to web pages.
        shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName())
                .applicationInfo.metaData.putBoolean("need_show_dialog_yinsizhengce", false);
        // Each pair is a button id and the file name the loaded URL must end with.
        String[][] links = {{"mob_splash_jump", "yszc.html"}, {"mob_splash_protocol", "yhxy.html"}};
        for (String[] link : links) {
            tap(view(link[0]));
            Dialog page = ShadowDialog.getLatestDialog();
            WebView web = page.findViewById(id("priv_web"));
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(link[1]));
            // The page's sure button must dismiss it, so the next loop round sees a fresh dialog.
            tap(page.findViewById(id("sure")));
            assertFalse(page.isShowing());
        }
    }

    /**
     * Agreeing without the box ticked only warns, with a toast and a kown view, and stores
     * nothing. Once the box is ticked, the same button stores consent and removes the overlay.
     */
    @Test
    public void agreeNeedsTheBoxChecked() {
        tap(view("mob_splash_pass"));
        assertEquals("请阅读并勾选隐私协议", ShadowToast.getTextOfLatestToast());
        View kown = view("kown");
        assertTrue(kown.isShown());
        assertTrue(view("mob_splash_pass").isShown());
        assertFalse(agreed());
        // Tapping kown removes that view from the hierarchy, not merely hides it.
        tap(kown);
        assertNull(view("kown"));

        tap(view("mob_splash_check"));
        tap(view("mob_splash_pass"));
        assertTrue(agreed());
        assertNull(view("mob_splash_pass"));
    }

    /**
     * Disagree asks for confirmation. Its positive button exits with status 0 and stores nothing.
     * Its negative button stores consent and removes the overlay.
     */
    @Test
    public void disagreeAsksToConfirm() {
        tap(view("mob_splash_check"));
        tap(view("mob_disagree"));
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // ExitGuard.exitStatus runs the tap and returns the status the code exited with, and 0 is
        // expected here.
        Integer status = ExitGuard.exitStatus(() -> tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE)));
        assertEquals(Integer.valueOf(0), status);
        assertFalse(agreed());

        tap(view("mob_disagree"));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(agreed());
        assertNull(view("mob_splash_pass"));
    }

    /**
     * A pause and resume must leave the content frame's child count unchanged. A new launch with
     * consent stored must show no overlay at all.
     */
    @Test
    public void overlayIsAddedOnceAndNotAfterConsent() {
        ViewGroup content = splash.findViewById(android.R.id.content);
        int children = content.getChildCount();
        controller.pause().resume();
        assertEquals(children, content.getChildCount());

        // The flag is written under the same key and file that PrivacyDialog reads.
        PreferenceUtils.setBoolean(splash, "isPrivacy", true, "utils_config");
        Activity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(later.findViewById(id("mob_splash_pass")));
    }
}
