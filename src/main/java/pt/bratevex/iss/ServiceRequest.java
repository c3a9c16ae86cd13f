package pt.bratevex.iss;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the wrapper for a process issued to the Information Service Station (@see ISS). <br>
 * The main purpose is to hold the process and to identify the process arrival time and the process service status<br>
 * <br>
 * The possible states for such Requests are defined by the enumerate class ProcessState <br>
 * <br>
 * The <I>state</I> of the request is just informative for the customizable service provider itself (the ISS), but the user may
 * use such <I>states mapping</I> in order to let:
 * <ul>
 * <li>the user know what to expect of the results;</li>
 * <li>drive the user in the path of translating <I>requestID</I> to service resource (File or DB) with an higher level <I>API</I>;</li>
 * <li>notify the user in case of error and in case an exceptional condition has occurred;</li>
 * <li>separate user concerns from service provider concerns in both ends - selection and provision.</li>
 * </ul>
 * 
 * @see pt.bratevex.iss.ISS
 * 
 * @see pt.bratevex.iss.ISS#delegate(IProcess)
 * 
 * @see pt.bratevex.iss.ISS#getEstimatedTimeOfExecution(String)
 * 
 * @see pt.bratevex.iss.ProcessState
 * 
 */
public class ServiceRequest {

	/** Arrival time to the ISS. */
	private long			arrivalTime;

	/** The Begin execution time (start process execution instant). */
	private long			beginExecutionTime;

	/** The finish execution time. */
	private long			finishExecutionTime;

	/** Indicates the request has been queued waiting for service allocation. */
	private boolean			isAsynchronousRequest;

	/** Request identification information. */
	private String			requestID;

	/** The current state. */
	private volatile ProcessState	state;

	/** The process for execution. */
	private IProcess		theProcess;

	/** The service results. */
	private Map<String, Object>		theResults	= new HashMap<String, Object>();

	/**
	 * Creates a new instance of a <code>ServiceRequest</code> defining its arrival time to be the creation time.
	 * 
	 * @param aProcess the process to execute
	 * @param id the ID associated with the process execution, if <code>null</code> the request ID will be generated based
	 *            on object HashCode
	 */
	public ServiceRequest(IProcess aProcess, String id) {

		// Wall-clock milliseconds at construction; setArrivalTime can overwrite it.
		this.arrivalTime = System.currentTimeMillis();

		this.theProcess = aProcess;

		if (id == null) {

			// hashCode is not overridden here, so the ID is the Object hash printed in decimal,
			// e.g. "366712642".
			this.requestID = Integer.toString(this.hashCode());

		} else {

			this.requestID = id;

		}
	}

	/**
	 * Gets the arrival time of the process to the ISS.
	 * 
	 * @return the arrival time in miliseconds.
	 */
	public long getArrivalTime() {

		return this.arrivalTime;
	}

	/**
	 * Gets Begin execution time (start process execution instant).
	 * 
	 * @return the begin execution time.
	 */
	public long getBeginExecutionTime() {

		// Stays 0 until setBeginExecutionTime is called, as does the finish time until
		// setFinishExecutionTime.
		return this.beginExecutionTime;
	}

	/**
	 * Gets the completion of the process execution.
	 * 
	 * @return the completion time
	 */
	public long getFinishExecutionTime() {

		return this.finishExecutionTime;
	}

	/**
	 * Gets the process that is associated with this request.
	 * 
	 * @return the process to be executed or under execution
	 */
	public IProcess getProcess() {

		return this.theProcess;
	}

	/**
	 * Gets the identification for this particular request.
	 * 
	 * @return the unique unmutable identifier for this request.
	 */
	public String getRequestID() {

		return this.requestID;
	}

	/**
	 * Gets the results from the service delegation.
	 * 
	 * @return the service results
	 */
	public Map<String, Object> getResults() {

		// The live map is returned; setResults replaces the reference rather than copying into it.
		return this.theResults;
	}

	/**
	 * The comings and goings info. for the process handled by this class.
	 * 
	 * @return the current state of the request.
	 */
	public ProcessState getState() {

		return this.state;
	}

	/**
	 * Checks if a request has been in the waiting queue (QUEUED state).
	 * 
	 * @return <code>true</code> if the request was QUEUED or <code>false</code> otherwise
	 */

	public boolean isAsynchronousRequest() {

		// Once true this stays true: the setter is private and only setState calls it, always with
		// true.
		return this.isAsynchronousRequest;
	}

	/**
	 * Sets this request arrival time to a new instant.
	 * 
	 * @param arrivalTime - the request arrival time to assign.
	 */

	public void setArrivalTime(long arrivalTime) {

		this.arrivalTime = arrivalTime;
	}

	/**
	 * Sets a request as asynchronous.
	 * 
	 * @param isAsynchronous <code>true</code> or <code>false</code> to reverse the request queuing schedule
	 */
	private void setAsynchronousRequest(boolean isAsynchronous) {

		this.isAsynchronousRequest = isAsynchronous;
	}

	/**
	 * The Begin execution time (start process execution instant).
	 * 
	 * @param beginExecutionTime the begin execution time.
	 */
	public void setBeginExecutionTime(long beginExecutionTime) {

		this.beginExecutionTime = beginExecutionTime;
	}

	/**
	 * Sets this request completion to the desired time.
	 * 
	 * @param endTime the desired finishing time
	 */
	public void setFinishExecutionTime(long endTime) {

		this.finishExecutionTime = endTime;
	}

	/**
	 * Associates a collection of results with this service request or replaces the current collection with a new one.
	 * 
	 * @param results the results obtained for this service provision
	 */
	public void setResults(Map<String, Object> results) {

		this.theResults = results;
	}

	public void setState(ProcessState processState) {

		// state is the only volatile field; writing it after the times and results lets a thread
		// that reads the new state also see those earlier writes.
		this.state = processState;

		// processState must not be null, since equals is called on it right after it is stored.
		if (this.state.equals(ProcessState.QUEUED)) {

			// Never reset, so a request queued once still reports asynchronous after EXECUTING or
			// FINISHED.
			this.setAsynchronousRequest(true);

		}
	}

	@Override
	public String toString() {

		// Arrival time and the asynchronous flag are left out; times are raw milliseconds and show
		// 0 when unset.
		return "\n"
				+ "[ServiceRequest]" + "\n"
				+ "  |-- " + " Process: " + this.theProcess + "\n" + "  |-- " + " State: " + this.state + "\n"
				+ "  |-- " + " Start Time: " + this.beginExecutionTime + "\n"
				+ "  |-- " + " EndTime: " + this.finishExecutionTime + "\n"
				+ "  |-- " + " RequestID: " + this.requestID + "\n"
				+ "  `-- " + " Results: " + this.theResults + "\n";
	}

}
