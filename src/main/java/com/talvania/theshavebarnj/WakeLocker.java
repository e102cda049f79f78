/*
 * Keeps one partial wake lock in a static field. acquire drops any previous lock before taking a
 * new one, and release frees it and clears the field.
 */
package com.talvania.theshavebarnj;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a message is handled.
 */
public abstract class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // Without this release, a second acquire would lose the only reference to a lock that is
        // still held.
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "theshavebarnj:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Cleared so that a repeated release does nothing.
        wakeLock = null;
    }
}
