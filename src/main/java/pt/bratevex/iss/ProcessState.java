package pt.bratevex.iss;

/**
 * The <I>ProcessState</I> is an enumerate to indicate to a <code>ServiceRequest</code> what is its current state.<br>
 * The possible values are:<br>
 * <ul>
 * <li>QUEUED - The process arrived into the waiting queue and will be handled asynchronously;</li>
 * <li>EXECUTING - State that applies to a <I>Service Request instance</I> currently under execution.</li>
 * <li>FINISHED - State that indicates the Service Request has finished the execution of Service and its results can be
 * collected.</li>
 * <li>ERROR - State that indicates the process reported an error on its execution.</li>
 * </ul>
 * 
 * @see pt.bratevex.iss.ISS
 * 
 * @see pt.bratevex.iss.ServiceRequest
 * 
 * @see pt.bratevex.iss.ISS#delegate(IProcess)
 * 
 * @see pt.bratevex.iss.ServiceRequest#setState(ProcessState)
 * 
 * @see pt.bratevex.iss.ServiceRequest#getState()
 */

public enum ProcessState {
  /**
   * A ServiceRequest holds no state until setState is called, so none of these is a default; only
   * QUEUED has a side effect there, marking the request asynchronous.
   */
  QUEUED, EXECUTING, FINISHED, ERROR
}
