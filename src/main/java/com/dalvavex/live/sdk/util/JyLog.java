/*
 * Wraps android.util.Log so each level writes only while the static IS_SHOWN flag is true. The
 * flag starts false, so nothing is logged until setIsShown(true) is called.
 */
package com.dalvavex.live.sdk.util;

import android.util.Log;

public class JyLog {

    public static boolean IS_SHOWN = false;

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public static void setIsShown(Boolean isShown){
        IS_SHOWN = isShown;
    }

    public static void v(String tag, String msg) {
        if (IS_SHOWN) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (IS_SHOWN) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (IS_SHOWN) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (IS_SHOWN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_SHOWN) {
            Log.e(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        if (IS_SHOWN) {
            Log.wtf(tag, msg);
        }
    }
}
