/*
 * Process-wide counter that limits contact lookups per minute to the subscription's limit. Callers
 * take a slot with tryAcquire and can hand it back with giveBack. A runnable on the handler runs
 * every minute, adds one slot per whole elapsed minute and never lets the count exceed the current
 * limit.
 */
package me.lannolix.client.service;

import android.os.Handler;
import android.os.SystemClock;

import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;

public class LookupRateLimiter {
    private static LookupRateLimiter instance;
    private Runnable refillTask = new LimitRefiller();
    private Handler handler = new Handler();
    private int runsLeft;

    private LookupRateLimiter() {
        // The first refill is queued at construction, and the handler is tied to the looper of the
        // thread that first calls getInstance.
        handler.postDelayed(refillTask, 60 * 1000);
        runsLeft = SessionManager.getInstance().getSubscription().getLookupPerMinuteLimit();
    }

    public static LookupRateLimiter getInstance() {
        if (instance == null) {
            instance = new LookupRateLimiter();
        }
        return instance;
    }

    public boolean tryAcquire() {
        Logger.logInfo(runsLeft + "");
        // Pre-decrement: with 1 left it returns true and leaves 0; with 0 it returns false and
        // leaves -1, so refused attempts also lower the count.
        return --runsLeft >= 0;
    }

    public void giveBack() {
        runsLeft++;
    }

    private final class LimitRefiller implements Runnable {
        private long lastRefillTime = 0;

        public LimitRefiller() {
            lastRefillTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void run() {
            int maxRequestsPerMinute = SessionManager.getInstance().getSubscription().getLookupPerMinuteLimit();
            Logger.logDebug("runsLeft before =" + runsLeft);
            long newTime = SystemClock.elapsedRealtime();
            // Counts whole elapsed minutes: 125,000 ms since the last refill gives 2 slots, which
            // are then clamped to the current limit.
            int toRefill = (int) ((newTime - lastRefillTime) / 60000);
            runsLeft += toRefill;
            if (runsLeft > maxRequestsPerMinute) runsLeft = maxRequestsPerMinute;
            lastRefillTime = newTime;
            Logger.logDebug("runsLeft after =" + runsLeft);
            handler.postDelayed(this, 60 * 1000);
        }
    }
}
