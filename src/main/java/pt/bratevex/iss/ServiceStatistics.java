package pt.bratevex.iss;

import java.util.LinkedList;
import java.util.Queue;

import org.apache.commons.collections4.queue.CircularFifoQueue;

/**
 * Keeps a circular counting of last request processes time.
 */
public final class ServiceStatistics {
    /**
     * Background ticker that refreshes the timed snapshots every second, so their windows roll
     * over even when no request arrives.
     */
    private class MonitorStatistics extends Thread {
        private ServiceStatistics stats;

        public MonitorStatistics(ServiceStatistics stats) {
            this.stats = stats;
            setDaemon(true); // lets the JVM end while the statistics are kept
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                    stats.updateTimedStats();
                } catch (InterruptedException e) {
                    // interrupted, so the monitor is released
                    return;
                } catch (Exception e) {
                    // doesn't matter the cause, simply continue running
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CircularFifoQueue drops its oldest entry when full, so this keeps 240 one-minute snapshots
     * (4 hours), 240 hourly ones (10 days) and 60 daily ones.
     */
    private static final int STATS_MINUTES_LIMIT = 240;
    private static final int STATS_HOURS_LIMIT = 240;
    private static final int STATS_DAYS_LIMIT = 60;
    private static final int MINUTE_IN_MILISECS = 60000;
    private static final int HOUR_IN_MILISECS = MINUTE_IN_MILISECS * 60;
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private static final int DAY_IN_MILISECS = HOUR_IN_MILISECS * 24;
    /**
     * Defaults give a rolling mean over at most 5 groups of 20, the last 100 samples plus the
     * current partial group.
     */
    private int configElementsPerGroup = 20;
    private int configNumberOfGroups = 5;
    private Queue<Long> executionTimes = new LinkedList<Long>();
    private Long groupTotal = new Long(0);
    private ISSImpl issImpl;
    private int numberOfProcessedGroups = 0;
    private int sampleCounter = 0;
    private CircularFifoQueue<TimeStatsSnapshot> statsByDay =
            new CircularFifoQueue<TimeStatsSnapshot>(STATS_DAYS_LIMIT);
    private TimeStatsSnapshot statsByDayCurrentSample = null;
    private CircularFifoQueue<TimeStatsSnapshot> statsByHour =
            new CircularFifoQueue<TimeStatsSnapshot>(STATS_HOURS_LIMIT);
    private TimeStatsSnapshot statsByHourCurrentSample = null;
    private CircularFifoQueue<TimeStatsSnapshot> statsByMinute =
            new CircularFifoQueue<TimeStatsSnapshot>(STATS_MINUTES_LIMIT);
    private TimeStatsSnapshot statsByMinuteCurrentSample = null;
    private Long total = new Long(0);

    public ServiceStatistics(ISSImpl issImpl) {
        this.issImpl = issImpl;
        // Each instance starts its own monitor thread, which keeps running until it is
        // interrupted.
        new MonitorStatistics(this).start();
    }

    /**
     * Gathers sample data for execution time
     * 
     * @param sample
     */
    public synchronized void addSample(long sample) {
        // update timed stats
        addToTimedStats(sample);

        // update iss stats
        incrementSampleCounter();
        addToGroupTotal(sample);
        // A group closes only when its count reaches the configured size exactly.
        if (getSampleCounter() == getConfigElementsPerGroup()) {
            // Evicting the oldest group total before offering keeps the queue at no more than the
            // configured number of groups. Example: when the sixth group of 20 closes, the first
            // group's sum leaves total, so total covers the last 100 samples.
            if (getExecutionTimes().size() == getConfigNumberOfGroups()) {
                setTotal(getTotal() - executionTimes.remove());
            }
            // Capped at the group limit; the mean uses this count while the window is still
            // filling.
            if (getNumberOfProcessedGroups() < getConfigNumberOfGroups()) {
                setNumberOfProcessedGroups(getNumberOfProcessedGroups() + 1);
            }
            executionTimes.offer(getGroupTotal());
            setTotal(getTotal() + getGroupTotal());
            resetSampleCounter();
            resetGroupTotal();
        }
    }

    private void addToGroupTotal(Long executionTime) {
        groupTotal += executionTime;
    }

    /**
     * Returns the snapshot that is current after a possible rollover, and the caller must store
     * it. Pending count and mean are written before the time check, so an expiring snapshot keeps
     * the last values it saw.
     */
    private synchronized TimeStatsSnapshot addToStatsSpecific(
            Queue<TimeStatsSnapshot> queue,
            TimeStatsSnapshot timeStat,
            Long sample,
            long timeFrame
    ) {
        long currentTime = System.currentTimeMillis();

        // update collection if necessary
        if (!queue.contains(timeStat)) {
            queue.add(timeStat);
        }
        // always refresh with current pending requests number
        if (getIssImpl() != null) {
            timeStat.setNumberOfPendingRequests(getIssImpl().getWaitingProcessesCount());
        }
        // always refresh with current mean execution time
        timeStat.setMeanExecutionTime(Math.round(getMeanExecutionTime()));

        // update current stats snapshot if necessary
        if (currentTime >= timeStat.getDate().getTime() + timeFrame) {
            // sample time running out, changing to new one
            timeStat = new TimeStatsSnapshot();
            queue.add(timeStat);
        }
        // A null sample comes from the monitor tick and refreshes values without counting a
        // request.
        if (sample != null) {
            timeStat.addExecutionTime(sample);
        }
        return timeStat;
    }

    private synchronized void addToTimedStats(Long sample) {
        // instantiate new current sample if none
        if (statsByMinuteCurrentSample == null) {
            statsByMinuteCurrentSample = new TimeStatsSnapshot();
        }
        if (statsByHourCurrentSample == null) {
            statsByHourCurrentSample = new TimeStatsSnapshot();
        }
        if (statsByDayCurrentSample == null) {
            statsByDayCurrentSample = new TimeStatsSnapshot();
        }

        // save samples
        statsByMinuteCurrentSample =
                addToStatsSpecific(statsByMinute, statsByMinuteCurrentSample, sample,
                        MINUTE_IN_MILISECS);
        statsByHourCurrentSample =
                addToStatsSpecific(statsByHour, statsByHourCurrentSample, sample,
                        HOUR_IN_MILISECS);
        statsByDayCurrentSample =
                addToStatsSpecific(statsByDay, statsByDayCurrentSample, sample, DAY_IN_MILISECS);
    }

    public int getConfigElementsPerGroup() {
        return configElementsPerGroup;
    }

    public int getConfigNumberOfGroups() {
        return configNumberOfGroups;
    }

    private Queue<Long> getExecutionTimes() {
        return executionTimes;
    }

    private Long getGroupTotal() {
        return groupTotal;
    }

    public ISSImpl getIssImpl() {
        return issImpl;
    }

    /**
     * Returns the global execution time mean.
     * 
     * @return
     */
    public synchronized double getMeanExecutionTime() {
        double result = 0;
        double groupTotal = getGroupTotal();
        double sampleCounter = getSampleCounter();
        double total = getTotal();
        double numberOfGroups = getConfigNumberOfGroups();
        double elementsPerGroup = getConfigElementsPerGroup();
        double numberOfProcessedGroups = getNumberOfProcessedGroups();

        // if this is the first group, than the only available mean at this
        // moment is an average. If its not, resulting value is a weighted
        // average.
        if (total == 0) {
            // 0/0 gives NaN when there are no samples yet; the NaN check below turns that into 0.
            result = groupTotal / sampleCounter;
        } else {
            // There is no save counter for whole execution, but instead counter
            // for current samples and another couter to indicate number of
            // periods. So how to calculate the weight? Using periods receive
            // constant weight, and current period is a fraction of constant
            // weight, based on how many samples exist compared to base constant
            // weight. That way its guarantied that period weights will always
            // sum up 1, since: (100/100) + (X/100) = 1, where 100 is number of
            // samples per period and X is counter for current period.
            if (getNumberOfProcessedGroups() >= getConfigNumberOfGroups()) {
                // Window full. Example: total 5000 over 100 samples plus 7 current samples summing
                // 350 gives (5000+350)/(100+7) = 50.
                result =
                        (total + groupTotal)
                                / ((numberOfGroups * elementsPerGroup) + sampleCounter);
            } else {
                // Window still filling. Example: 2 closed groups totalling 2000 plus 5 samples
                // summing 250 gives 2250/45 = 50.
                result =
                        (total + groupTotal)
                                / ((numberOfProcessedGroups * elementsPerGroup) + sampleCounter);
            }
        }
        if (Double.isNaN(result)) {
            result = 0;
        }
        return result;
    }

    private int getNumberOfProcessedGroups() {
        return numberOfProcessedGroups;
    }

    private int getSampleCounter() {
        return sampleCounter;
    }

    public CircularFifoQueue<TimeStatsSnapshot> getStatsByDay() {
        return statsByDay;
    }

    public CircularFifoQueue<TimeStatsSnapshot> getStatsByHour() {
        return statsByHour;
    }

    public CircularFifoQueue<TimeStatsSnapshot> getStatsByMinute() {
        return statsByMinute;
    }

    private Long getTotal() {
        return total;
    }

    private void incrementSampleCounter() {
        sampleCounter++;
    }

    /**
     * Clears only the rolling-mean state; the minute, hour and day snapshot queues are kept.
     */
    public synchronized void reset() {
        executionTimes.clear();
        resetGroupTotal();
        setNumberOfProcessedGroups(0);
        resetSampleCounter();
        setTotal(new Long(0));
    }

    private void resetGroupTotal() {
        groupTotal = new Long(0);
    }

    private void resetSampleCounter() {
        sampleCounter = 0;
    }

    public void setConfigElementsPerGroup(int groupElementNumber) {
        configElementsPerGroup = groupElementNumber;
    }

    public void setConfigNumberOfGroups(int numberOfGroups) {
        configNumberOfGroups = numberOfGroups;
    }

    private void setNumberOfProcessedGroups(int numberOfProcessedGroups) {
        this.numberOfProcessedGroups = numberOfProcessedGroups;
    }

    private void setTotal(Long total) {
        this.total = total;
    }

    /**
     * Update more than configured number of samples if necessary, so list can
     * update despite not having new data.
     */
    public synchronized void updateTimedStats() {
        // Null means no new execution time; this only refreshes the snapshots and rolls their
        // windows over.
        addToTimedStats(null);
    }
}
