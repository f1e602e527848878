package com.velmevan.chuanshanjia.utilslib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velmevan.vivosdk.utilslib.interfaces.ICommonMethod;
import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.velmevan.vivosdk.utilslib.utils.Parms;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helper: the game screen reached the app's way, app time, and what the game and the screen got. */
public final class GameScreen {
    /**
     * Maps each static field to its value at save(). It is emptied in restore(), so every test
     * saves afresh.
     */
    private static final Map<Field, Object> saved = new HashMap<>();

    /** Keeps Parms' and AdManager's static state to put back in restore(); no full-video turn unless a test sets one. */
    static void save() throws Exception {
        for (Class<?> c : new Class<?>[]{Parms.class, AdManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Final fields are skipped; only fields that can be set back by reflection are
                // saved.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
            }
        }
        // These changes come after the snapshot, so restore() undoes them as well.
        Parms.full_video_rate = 0;
        Parms.full_video_has_showed = false;
        Parms.inter_ad_has_be_click = false;
        AdManager.reward_video_has_showed = false;
    }

    static void restore() throws Exception {
        // Writes back the values saved before the test, including those save() itself changed
        // afterwards.
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        saved.clear();
    }

    /** A rule: save() before each test (then start() when asked), restore() after it. */
    public static class State extends ExternalResource {
        private final boolean started;

        public State(boolean started) {
            this.started = started;
        }

        @Override
        protected void before() throws Throwable {
            save();
            // start() runs after save(), so whatever it changes in Parms or AdManager is undone
            // too.
            if (started) start();
        }

        @Override
        protected void after() {
            try {
                restore();
            } catch (Exception e) {
                // after() cannot throw checked exceptions, so the failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The ad splash (which starts the ad SDK) runs to its end and opens the game screen, which then runs 8 s;
     * the player closes whatever dialog came up over the game meanwhile.
     */
    public static GameActivity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 6 s lets the splash reach its next activity.
        idle(6000);
        // The game is built from the intent the splash started, so any extras the splash set reach
        // it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(8000);
        // Dismisses every dialog shown so far. A test then sees only what comes after start().
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        return game;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Whether the game got a message whose log line contains text, e.g. "method=giveReward message=5". */
    public static boolean sent(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) if (item.msg.contains(text)) return true;
        return false;
    }

    /** Whether the analytics event was sent. */
    public static boolean event(String id) {
        // Matches the whole log line exactly, as written by MainUtils.onUmenEvent.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.equals("onUmenEvent : " + id)) return true;
        return false;
    }

    /** The window the banner container was added to (its root view's context is the game). */
    public static ViewGroup bannerWindow(Activity game) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // The banner sits in its own window root, not in the activity content. It is found by the
        // root's context being the game.
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Returns the first such root, or null when the game has no extra window.
            if (root != null && root.getContext() == game) return (ViewGroup) root;
        }
        return null;
    }

    /** The showing dialog whose content has a text starting with label ("Interstitial ad", "Rewarded video"). */
    public static Dialog adDialog(String label) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so the latest matching dialog wins; dialogs no longer showing are
        // skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && find(d.getWindow().getDecorView(), label) != null) return d;
        }
        return null;
    }

    static View find(View v, String label) {
        // Depth-first: the first TextView whose text starts with label is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The newest showing AlertDialog from ViewUtils, or null. */
    public static AlertDialog alert() {
        AlertDialog d = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Null as well when the newest alert was dismissed; older alerts are never returned.
        return d != null && d.isShowing() ? d : null;
    }

    /** An ICommonMethod that records each call as "name arg". */
    public static class Recorder implements ICommonMethod {
        public final List<String> calls = new ArrayList<>();
        /**
         * Only the type argument is recorded; delays are dropped.
         */
        public void post_show_banner(int t, long d) { calls.add("banner " + t); }
        public void post_hide_banner_invisible(int t, long d) { calls.add("hide " + t); }
        public void post_show_inter(int t, long d) { calls.add("inter " + t); }
        public void post_show_video(int t, long d) { calls.add("video " + t); }
        /**
         * This call has no type argument, so its delay is recorded instead.
         */
        public void post_show_full_video(long d) { calls.add("full " + d); }
        public void on_app_exit() { calls.add("exit"); }
        public void do_pay(String p) { calls.add("pay " + p); }
        public void post_set_banner_position(boolean top) { calls.add("position " + top); }
    }
}
