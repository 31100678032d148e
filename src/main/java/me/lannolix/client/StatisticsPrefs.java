package me.lannolix.client;

/**
 * Call counters (Esperandro), written through by CallStatistics.
 */
public interface StatisticsPrefs {
    void total_processed(int totalProcessed);

    void total_resolved(int totalResolved);
}
