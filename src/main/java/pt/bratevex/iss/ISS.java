package pt.bratevex.iss;

import java.util.Properties;

/**
 * Instances come from ISSManager.getISS, which keeps one per ID, so every caller using the same ID
 * shares this object and its settings.
 */
public interface ISS {

  /**
   * Delegates a processing request to the ISS.
   * 
   * @param process the process to execute
   * @return a <code>ServiceRequest</code> instance associated with this request
   */
  public abstract ServiceRequest delegate(IProcess process);

  /**
   * Delegates a processing request to the ISS.
   * 
   * @param process the process to execute
   * @param requestID the unique ID associated with this process
   * @return a <code>ServiceRequest</code> instance associated with this request
   */
  public abstract ServiceRequest delegate(IProcess process, String requestID);

  /**
   * Tells if a request exists instance associated with the unique request ID.
   * 
   * @param requestID the unique ID associated with the requested process
   * @return <code>true</code> if it exists or <code>false</code> otherwise
   */
  public abstract boolean existsRequest(String requestID);

  /**
   * Answers the results for a given process requests. If the request is still running it can be checked to see if results are
   * already available.
   * 
   * @param requestID the unique ID associated with the requested process
   * @return a <code>ServiceRequest</code> instance associated with this request or <code>null</code> if there are no results
   *         available yet.
   */
  public abstract ServiceRequest fetchResults(String requestID);


  public Properties getConfiguration();

  /**
   * Estimates the execution time according to the current status of service availability.<br>
   * Be aware this will not be accurate since it will depend on the availability of services as well the load produced by other
   * requests. The results are just a sampling estimation made by the Service Estimator and is only informative.
   * 
   * @param requestID the unique ID associated with the requested process
   * @return the estimated execution time in miliseconds
   */
  public abstract long getEstimatedTimeOfExecution(String requestID);

  /**
   * The statistics generated for the execution time of the processes.
   * 
   * @return the statistics of the execution time of the processes
   */
  public ServiceStatistics getExecutionTimeStats();

  public int getMaxActiveWorkers();
  
  public long getMaximumExecutionTime();

  /**
   * This interface does not tie the threshold bounds together; a caller setting both should keep
   * the minimum at or below the maximum.
   */
  public int getMaximumThreshold();

  public long getMinimumExecutionTime();

  public int getMinimumThreshold();

  /**
   * Answers the number of processes currently under execution in service.
   * 
   * @return the number of processes under execution
   */
  public int getNumberOfRequestsInSynchronousService();

  /**
   * Returns the number of requests present in the waiting queue.
   * 
   * @return the number of requests present the waiting queue
   */
  public abstract int getWaitingProcessesCount();

  public boolean isStatisticsDumpEnabled();

  /**
   * issID names the stored entry to write; ISSManager.getISS(String) reads stored configuration by
   * ID only when it first creates an ISS, so a saved change reaches an ISS created after that.
   */
  public void persistConfiguration(String issID);

  public void setAsynchronicityThreshold(int asynchronicityThreshold);

  public void setMaxActiveWorkers(int maxActiveWorkers);
  
  /**
   * Like the threshold bounds, the two execution time limits are set separately and nothing here
   * keeps the minimum below the maximum.
   */
  public void setMaximumExecutionTime(long maximumExecutionTime);

  public void setMaximumThreshold(int maximumThreshold);

  public void setMinimumExecutionTime(long minimumExecutionTime);

  public void setMinimumThreshold(int minimumThreshold);

  public void setStatisticsDumpEnabled(boolean statisticsDumpEnabled);

}
