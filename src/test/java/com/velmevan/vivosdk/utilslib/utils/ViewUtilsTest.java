/*
 * Exercises ViewUtils on a fresh GameActivity per test: AlertDialogs from show_dialog,
 * show_diy_dialog and show_private_authority, dip/px conversion, image views with margins, and
 * toasts. Dialog tests read the latest dialog from ShadowAlertDialog, click a button and idle the
 * main looper so the click's dismissal runs before they check isShowing. The privacy test also
 * relies on the AGREE_PRIVATE_AUTHORITY flag in utils_config, after which show_private_authority
 * puts up no new dialog.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmevan.chuanshanjia.utilslib.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(GameActivity.class);
    }

    /**
     * Clicks a button on the most recent dialog and runs pending main-looper work, returning that
     * dialog so callers can check its state after the click.
     */
    private static AlertDialog tap(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dialogButtonReachesItsListenerAndCloses() {
        List<Integer> clicked = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> clicked.add(which);
        // Three labels with one listener each; the third label is expected on the neutral button.
        ViewUtils.show_dialog("标题", "内容", new String[]{"一", "二", "三"},
                new DialogInterface.OnClickListener[]{listener, listener, listener});

        AlertDialog dialog = tap(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("三", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The listener must be called exactly once, with which = BUTTON_NEUTRAL (-3).
        assertEquals(List.of(AlertDialog.BUTTON_NEUTRAL), clicked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortFormShowsEachOfThreeButtonsAndEachCloses() {
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            // Cleared each round so getLatestAlertDialog returns the dialog opened in this
            // iteration, not the one from the round before.
            ShadowAlertDialog.reset();
            // The short form takes no listeners, yet each of the three buttons must still close
            // the dialog.
            ViewUtils.show_dialog("提示", "内容", new String[]{"一", "二", "三"});
            AlertDialog dialog = tap(button);
            assertEquals("三", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void px2dipRoundsToTheNearestDip() {
        float density = game.getResources().getDisplayMetrics().density;
        // The inputs are whole multiples of density, so px2dip must return exactly 10 and 100; the
        // last line checks the dip2px to px2dip round trip.
        assertEquals(10, ViewUtils.px2dip(game, 10 * density));
        assertEquals(100, ViewUtils.px2dip(game, 100 * density));
        assertEquals(10, ViewUtils.px2dip(game, ViewUtils.dip2px(game, 10)));
    }

    @Test
    public void imageDialogShowsBothAssetsAndClosesOnTheCloseImage() {
        ViewUtils.show_diy_dialog(game, "dialog_bg.png", "dialog_close.png");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom layout is a frame whose first child is the background image and
        // whose second child is the close image.
        ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ImageView close = (ImageView) frame.getChildAt(1);
        assertNotNull(((ImageView) frame.getChildAt(0)).getDrawable());
        assertNotNull(close.getDrawable());

        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privateAuthorityAsksAgainAfterThePolicyPageUntilAgreed() {
        ViewUtils.show_private_authority(game);
        // The negative button opens the policy page by URL and must then bring the privacy dialog
        // up again.
        AlertDialog first = tap(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("https://privacy.example/policy", shadowOf(game).getNextStartedActivity().getDataString());

        AlertDialog again = tap(AlertDialog.BUTTON_POSITIVE);
        // A distinct dialog object shows that the dialog was built again, not reused.
        assertNotSame(first, again);
        assertTrue(PreferenceUtils.getBoolean(game, "AGREE_PRIVATE_AUTHORITY", false, "utils_config"));
        ViewUtils.show_private_authority(game);
        // Once consent is given, a further call opens no dialog, so the latest dialog is still the
        // one that was agreed to.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dialogsBuildOnTheActivityPassedNotAnEarlierContext() {
        // onCreate is given the application context; the dialog must still be built on the
        // activity passed to the show call.
        ViewUtils.onCreate(game.getApplicationContext());
        ViewUtils.show_diy_dialog(game, "dialog_bg.png", "dialog_close.png");
        // AlertDialog wraps its context in a theme wrapper, so the activity is found as that
        // wrapper's base context.
        assertSame(game, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());

        ViewUtils.onCreate(game.getApplicationContext());
        ViewUtils.show_private_authority(game);
        assertSame(game, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void marginsArrayIsLeftInDip() {
        int[] margins = {10, 0, 0, 0};
        // The same array is used twice. If it were converted to px in place, the second call would
        // read 20 and convert it again.
        ViewUtils.getImageView(game, (Drawable) null, -2, -2, 888, margins, null);
        ImageView second = ViewUtils.getImageView(game, (Drawable) null, -2, -2, 888, margins, null);
        assertEquals(10, margins[0]);
        assertEquals(ViewUtils.dip2px(game, 10), ((ViewGroup.MarginLayoutParams) second.getLayoutParams()).leftMargin);
    }

    @Test
    public void toastPostedFromAnotherThreadShows() throws Exception {
        // The toast is posted from a worker thread; joining it and idling the main looper makes
        // the posted show run before the check.
        Thread gameThread = new Thread(() -> ViewUtils.post_show_toast("来自游戏线程"));
        gameThread.start();
        gameThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自游戏线程", ShadowToast.getTextOfLatestToast());
    }
}
