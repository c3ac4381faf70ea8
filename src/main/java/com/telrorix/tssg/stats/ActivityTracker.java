/*
 * Logs Activity lifecycle events and how long each activity stayed in the foreground. The last
 * resumed activity and its start time live in shared static fields, and onPause measures from the
 * latest onResume, whichever activity made that call.
 */
package com.telrorix.tssg.stats;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

public class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    //当前在前台的Activity及其进入前台的时间
    private static String resumedActivity;
    /**
     * elapsedRealtime milliseconds, which clock changes don't affect; it is 0 before the first
     * onResume, so a pause with no resume before it logs the time since boot.
     */
    private static long resumedAt;

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity.getClass().getName());
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity.getClass().getName();
        resumedAt = SystemClock.elapsedRealtime();
        Log.d(TAG, "onResume " + resumedActivity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getName() + " after " + (SystemClock.elapsedRealtime() - resumedAt) + "ms");
        resumedActivity = null;
    }
}
