/*
 * Shows text toasts built on the application context and caches the latest Toast in a soft
 * reference; when no Toast is available, the message is only logged.
 */
package com.velmevan.chuanshanjia.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public final class TToast {
    private static SoftReference<Toast> sToast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (null != toast) {
            toast.setDuration(duration);
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            Log.i("TToast", "toast msg: " + msg);
        }
    }

    /**
     * A non-null context always builds a new Toast and replaces the cache. A null context reuses
     * the cached Toast, or gets null if none remains.
     */
    private static Toast getToast(Context context) {
        if (context == null) {
            return sToast != null ? sToast.get() : null;
        } else {
            Context ctx = context.getApplicationContext();
            Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
            sToast = new SoftReference<Toast>(toast);
            return toast;
        }
    }

    /**
     * After this, calls with a null context log the message instead of showing it.
     */
    public static void reset() {
        sToast = null;
    }
}
