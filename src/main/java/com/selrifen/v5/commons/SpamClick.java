package com.selrifen.v5.commons;

import android.os.SystemClock;

/**
 * Tap debounce: a tap within MIN_INTERVAL_MS of the last accepted one is spam.
 */
public class SpamClick {
    private static final long MIN_INTERVAL_MS = 1000;
    private long mLastClickTime = -MIN_INTERVAL_MS;

    public boolean isSpam() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
