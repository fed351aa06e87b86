/*
 * Stand-in for the support library's ContextCompat, which support-v4 r7 lacks: the one call that
 * the app makes, handed on to the framework.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public class ContextCompat {

    public static void startForegroundService(Context context, Intent intent) {
        // Always startForegroundService; the real one calls startService below API 26.
        context.startForegroundService(intent);
    }
}
