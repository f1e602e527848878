/*
 * Runs the app's launcher activity in a simulated Android with no test script. start() resolves
 * and opens the launcher, then calls step() over and over. Each step advances the main looper by
 * STEP_MS, grants any new permission request, opens the next activity the app started, and saves
 * each window once it has stayed on screen long enough. The fields carry state between steps:
 * current is the shown activity, seen and age track windows already saved or still settling, shots
 * numbers the PNGs, and answered is the last permission request handled. A security manager turns
 * System.exit into an AppExit exception, so the run can report the exit and still print a summary.
 */
package com.velmevan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric: does Android's part only. It launches the manifest's launcher
 * activity, runs the main looper in app time, starts each activity the app asks for, answers
 * permission requests as a user who allows them, prints the app's log and saves a PNG of each new
 * screen (activity or dialog window) under target/screens/. -Dtaps=id1,id2 taps those views in
 * order, each once it is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Looper time advanced per step; every wait below is counted in these 100 ms units.
     */
    private static final long STEP_MS = 100;
    private final File screens = new File("target/screens");
    private final List<View> seen = new ArrayList<>();
    /**
     * Number of steps each window root has been visible with a non-zero width; reaching 10, one
     * second, triggers its screenshot.
     */
    private final Map<View, Integer> age = new HashMap<>();
    private ActivityController<? extends Activity> current;
    private int shots;
    /**
     * Holds the last handled request; getLastRequestedPermission keeps returning the same object,
     * so this comparison stops it being granted again on every step.
     */
    private Object answered;

    @Test
    public void start() throws Exception {
        // Sends Android Log output to stdout, so it prints among the [start] lines.
        ShadowLog.stream = System.out;
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The resolved launcher class name is then set on the same intent, making it explicit for
        // open.
        String launcher = app.getPackageManager().resolveActivity(launch, PackageManager.MATCH_ALL).activityInfo.name;
        System.out.println("[start] launching " + launcher);
        // checkExit throws AppExit, so a System.exit call from the app unwinds into the catch
        // below instead of stopping the JVM; checkPermission allows everything else, including
        // removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new AppExit(status); }
        });
        try {
            open(launch.setClassName(app, launcher));
            // Ten steps give the first screen one second of app time, enough for it to be saved
            // before any taps.
            for (int i = 0; i < 10; i++) step(app);
            String taps = System.getProperty("taps", "");
            for (String id : taps.isEmpty() ? new String[0] : taps.split(",")) {
                View view = null;
                // Waits up to 20 000 ms of looper time (200 steps) for the view; the search runs
                // before each step, so a view already showing is tapped at once.
                for (long t = 0; t < 20000 && (view = find(app, id.trim())) == null; t += STEP_MS) step(app);
                // A missing view cancels the remaining taps, but the run still goes on through the
                // final wait.
                if (view == null) { System.out.println("[start] no view '" + id + "' on screen"); break; }
                System.out.println("[start] tap " + id);
                view.performClick();
                for (int i = 0; i < 5; i++) step(app);
                List<View> roots = roots();
                // The last listed window is saved right after each tap, even if it was saved
                // before, so every tap leaves a picture.
                if (!roots.isEmpty()) shoot(roots.get(roots.size() - 1));
            }
            // The app then runs on for -Dseconds of looper time, 15 by default, which is 150
            // steps.
            for (long t = 0; t < Long.getLong("seconds", 15) * 1000; t += STEP_MS) step(app);
        } catch (AppExit e) {
            System.out.println("[start] the app ended its process (System.exit(" + e.status + "))");
        } finally {
            // Removing the manager here lets later code in the same JVM exit normally again.
            System.setSecurityManager(null);
        }
        System.out.println("[start] top activity: " + current.get().getClass().getName() + ", screens: " + shots + " PNGs in " + screens);
    }

    private void open(Intent intent) throws Exception {
        // The named class must be an Activity subclass, or asSubclass throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] activity " + cls.getName());
        ActivityController<? extends Activity> previous = current;
        // The old activity is paused before the new one is set up and stopped afterwards,
        // following Android's order when one activity replaces another.
        if (previous != null) previous.pause();
        current = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) previous.stop();
    }

    private void step(Application app) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        ShadowActivity shadow = shadowOf(current.get());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // A new request is answered once, as if the user allowed all of its permissions.
        if (request != null && request != answered) {
            answered = request;
            System.out.println("[start] permission request " + request.requestCode + ": allowed");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED.
            int[] results = new int[request.requestedPermissions.length];
            current.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        // Only intents with a component are opened; implicit ones are taken off the queue and
        // dropped. At most one started activity is handled per step.
        if (next != null && next.getComponent() != null) open(next);
        // a window is saved once it has been on screen for a second, when its content has settled
        for (View root : roots()) {
            // Width 0 means the window is not laid out yet. Ten counted steps of 100 ms each save
            // a window after one second, and seen keeps it from being saved twice.
            if (root.getWidth() > 0 && !seen.contains(root) && age.merge(root, 1, Integer::sum) >= 10) {
                seen.add(root);
                shoot(root);
            }
        }
    }

    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Only shown roots are listed, so hidden windows are neither searched nor saved.
            if (root != null && root.isShown()) roots.add(root);
        }
        return roots;
    }

    private View find(Application app, String idName) {
        // getIdentifier returns 0 when no id has that name, and the name is then looked up as a
        // view tag instead.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = roots();
        // Walks the roots from the end of the list, so a later-listed window is searched before
        // earlier ones.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id != 0 ? roots.get(i).findViewById(id) : roots.get(i).findViewWithTag(idName);
            // Hidden matches are skipped, so a tap only goes to a view the user could see.
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    private void shoot(View root) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The root of the current activity's own window is labelled screen; any other window is
        // labelled window.
        String title = root == current.get().getWindow().getDecorView() ? "screen" : "window";
        // For example, the third shot taken while GameActivity is current, of a window other than
        // its own, becomes 03-GameActivity-window.png.
        File file = new File(screens, String.format("%02d-%s-%s.png", ++shots, current.get().getClass().getSimpleName(), title));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + file);
    }

    /**
     * Extends SecurityException so checkExit can throw it unchecked; it carries the status passed
     * to System.exit.
     */
    private static class AppExit extends SecurityException {
        final int status;
        AppExit(int status) { this.status = status; }
    }
}
