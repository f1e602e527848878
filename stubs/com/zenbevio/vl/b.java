// Stand-in for the outside class com.zenbevio.vl.b: what its r(Activity) does is not known, so
// this version does nothing.
package com.zenbevio.vl;

import android.app.Activity;

public class b {

    public static void r(Activity activity) {
    }
}
