/*
 * Exposes a static init that takes a Context; the call has no effect.
 */
package com.zenbevio.exit;

import android.content.Context;

public class ExitHelper {
    public static void init(Context context){
    }
}
