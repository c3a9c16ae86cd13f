package pt.bratevex.iss;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import pt.bratevex.log.ILogWrapper;

/**
 * Formats one multi-line block of ISS load figures per call and hands it to the wrapped logger at
 * info level.
 */
public final class PerformanceLogger {

	private ILogWrapper				logger;
	/**
	 * SimpleDateFormat is not thread-safe and this one is static, shared by every instance, so
	 * every use of it is synchronized on the formatter itself.
	 */
	static final SimpleDateFormat	DATE_FORMAT_MASK	= new SimpleDateFormat("EEEE, MMM dd yyyy '-' HH:mm:ss");
	static final String				LINE_SEPARATOR		= "\n--------------------------------------------------------------------------------------------------------------\n";

	/**
	 * Creates a new instance of an ISS Performance Logger.
	 * 
	 * @param logger
	 *            the logger to write the performance data to. Cannot be <code>null</code>.
	 */
	public PerformanceLogger(ILogWrapper logger) {

		this.logger = logger;

		// Each new logger resets the shared formatter to the JVM default zone, so a later change
		// of the default zone takes effect only when another logger is created.
		synchronized (DATE_FORMAT_MASK) { // the mask is shared by every ISS
			DATE_FORMAT_MASK.setTimeZone(TimeZone.getDefault());
		}
	}

	/**
	 * Values are printed as given, without checks. E.g. (5, 7, 2, 10, 3, 4, 12, 120, 50, 500)
	 * gives "Asynchronicity Threshold was 5 and now is 7 [2-10]", "Waiting queue size: 12" and
	 * "Mean service execution time: 120 (ms) [50-500]".
	 */
	public void logPerformanceInformation(int previousAsynchronousThreshold, int currentAsynchronousThreshold,
			int minAsynchronousThreshold, int maxAsynchronousThreshold, int numberOfSynchronousServiceRequests, int numberOfAsynchronousWorkers,
			int queueSize, long meanExecutionTime, long minExecutionTime, long maxExecutionTime) {

		final String timeStamp;
		// Only the formatting is held under the lock; the message is built outside it.
		synchronized (DATE_FORMAT_MASK) {
			timeStamp = DATE_FORMAT_MASK.format(new Date());
		}

		// The separator starts and ends with a newline, so the block is framed by dashed lines
		// above and below.
		final String message = "\n\nData collected at: " + timeStamp + LINE_SEPARATOR
				+ PerformanceLogger.getAsynchronousThresholdInfo(previousAsynchronousThreshold, currentAsynchronousThreshold,
						minAsynchronousThreshold, maxAsynchronousThreshold) + "\n"
				+ PerformanceLogger.getSynchronousServicesInfo(numberOfSynchronousServiceRequests) + "\n"
				+ PerformanceLogger.getAsynchronousWorkersInfo(numberOfAsynchronousWorkers) + "\n" + PerformanceLogger.getWaitingQueueInfo(queueSize)
				+ "\n"
				+ PerformanceLogger.getMeanServiceExecutionTimeInfo(meanExecutionTime, minExecutionTime, maxExecutionTime)
				+ LINE_SEPARATOR;

		this.logger.info(message);
	}

	/**
	 * Description generation of the Asynchronous Threshold resulting information
	 * 
	 * @param previousAsyncThresholdValue
	 *            the previous asynchronous threshold value; only used to check if we know was higher or lower than the current
	 *            threshold
	 * @param asyncThreshold
	 *            the threshold value we now (executed the algorithm)
	 * @param minThreshold
	 *            the minimum asynchronous threshold of the algorithm
	 * @param maxThreshold
	 *            the maximum asynchronous threshold of the algorithm
	 * @return the description of the resulting exec of the threshold resetting algorithm
	 */
	private static String getAsynchronousThresholdInfo(
			int previousAsyncThresholdValue, int asyncThreshold, int minThreshold, int maxThreshold) {

		return "Asynchronicity Threshold was " + previousAsyncThresholdValue + " and now is " + asyncThreshold + " ["
				+ minThreshold + "-" + maxThreshold + "]";
	}

	/**
	 * Description generation of the current number of running synchronous processes New threads will have how much resources to
	 * start the processing.
	 * 
	 * @param synchronousThreads
	 *            the number of requests currently in synchronous service
	 * @return the String describing the information to log about the synchronous services (processes) that are simultaneously running
	 */
	private static String getSynchronousServicesInfo(int synchronousThreads) {

		return "Number of requests in synchronous service: " + synchronousThreads;
	}

	/**
	 * Description of the number of asynchronous workers created and running
	 * 
	 * @param asynchWorkers
	 *            the number of asynchronous workers currently running
	 * @return the String describing the information to be logged about the number of running workers
	 */
	private static String getAsynchronousWorkersInfo(int asynchWorkers) {

		return "Number of workers handling asynchronous requests: " + asynchWorkers;
	}

	/**
	 * Description of the number of waiting items in the waiting queue
	 * 
	 * @param queueSize
	 *            the number of items in the queue (those that were enqueued but not given for processing to an asynchronous worker)
	 * @return the String describing the information to be logged in the log about the waiting queue size
	 */
	private static String getWaitingQueueInfo(int queueSize) {

		return "Waiting queue size: " + queueSize;
	}

	/**
	 * Description of the resulting execution time of the service requests executing parallel
	 * 
	 * @param meanExecTime
	 *            the mean value of the executions of the ongoing service requests
	 * @param minExecTime
	 *            the configured minimum execution time
	 * @param maxExecTime
	 *            the configured maximum execution time
	 * @return the string describing the information to be logged of the mean execution time
	 */
	private static String getMeanServiceExecutionTimeInfo(long meanExecTime, long minExecTime, long maxExecTime) {

		// Only the mean carries the "(ms)" unit; the bracketed minimum and maximum are printed
		// bare.
		return "Mean service execution time: " + meanExecTime + " (ms) [" + minExecTime + "-" + maxExecTime + "]";
	}

}
