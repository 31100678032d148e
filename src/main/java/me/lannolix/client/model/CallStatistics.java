/*
 * Counts processed calls and how many of them were resolved, writing each new count through to the
 * statistics preferences as it changes.
 */
package me.lannolix.client.model;

import me.lannolix.client.StatisticsPrefs;

public class CallStatistics {
    private int processed;
    private int resolved;
    private final StatisticsPrefs prefs;

    public CallStatistics(StatisticsPrefs p) {
        prefs = p;
    }

    public int getResolved() {
        return resolved;
    }

    public void setProcessed(int processed) {
        this.processed = processed;
        // Every setter persists immediately, so the stored totals track the in-memory counts.
        prefs.total_processed(this.processed);
    }

    public void setResolved(int resolved) {
        this.resolved = resolved;
        prefs.total_resolved(this.resolved);
    }

    /**
     * Processed grows on every call and resolved only for resolved ones, so resolved never exceeds
     * processed when counts start at zero.
     */
    public void recordCall(boolean resolved) {
        setProcessed(this.processed + 1);
        if (resolved) {
            setResolved(this.resolved + 1);
        }
    }
}
