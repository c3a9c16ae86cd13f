/*
 * Accumulates the request count and total execution time for one time window, which starts when
 * the object is created. It also holds the latest mean execution time and pending-request count
 * that callers set.
 */
package pt.bratevex.iss;

import java.util.Date;

/**
 * Simple POJO to collect timing expiration statistics.
 */
public class TimeStatsSnapshot {
    /**
     * Set once at construction and never changed, so it marks the start of the window.
     */
    private Date date = new Date();
    private long meanExecutionTime;
    private long numberOfPendingRequests;
    private long numberOfRequests = 0;
    private long timeSpent = 0;

    public void addExecutionTime(long executionTime) {
        this.numberOfRequests += 1;
        this.timeSpent += executionTime;
    }

    public long getAverageTime() {
        if (numberOfRequests == 0) {
            return 0;
        }
        // Rounds the mean to the nearest unit: 5 spent over 2 requests gives 2.5, which rounds to
        // 3.
        return Math.round((double) timeSpent / numberOfRequests);
    }

    public Date getDate() {
        return date;
    }

    public long getMeanExecutionTime() {
        return meanExecutionTime;
    }

    public long getNumberOfPendingRequests() {
        return numberOfPendingRequests;
    }

    public long getNumberOfRequests() {
        return numberOfRequests;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setMeanExecutionTime(long meanExecutionTime) {
        this.meanExecutionTime = meanExecutionTime;
    }

    public void setNumberOfPendingRequests(long numberOfPendingRequests) {
        this.numberOfPendingRequests = numberOfPendingRequests;
    }
}
