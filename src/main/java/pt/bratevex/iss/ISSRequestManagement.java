package pt.bratevex.iss;

/**
 * The core functions available by an ISS instance for supporting an unconcerned working and handling asynchronous processed
 * requests. This interface is the handler for the working agent regarding the handling and dispatching requests.
 * 
 * @see pt.bratevex.iss.Worker
 */
public interface ISSRequestManagement {
  /**
   * Checks if already exists more working entities than the desired ones.
   * 
   * @return <code>true</code> if there are more workers than expected or <code>false</code> otherwise
   */
  public abstract boolean areTooManyWorkers();

  /**
   * Gives a requests to an asynchronous worker activity.
   * 
   * @return the service request waiting in queue or <code>null</code> if no service request is waiting
   */
  public abstract ServiceRequest getWaitingRequest();

  /**
   * Allows a worker to notify the ISS of its finishing activity.
   */
  public abstract void notifyWorkerFinished();

  /**
   * Gives back a request to an asynchronous worker activity. This is equivalent to a next request for a blocking worker in the
   * asynchronous mode.
   * 
   * @param returnedRequest the returned service request
   */
  public abstract void returnRequest(ServiceRequest returnedRequest);

}
