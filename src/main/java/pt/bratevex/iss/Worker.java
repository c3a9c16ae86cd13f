/*
 * A thread that takes waiting requests from the manager one at a time and runs each request's
 * process. It stamps begin and finish times, stores the results and state, and returns the
 * request. It stops when the manager has no request or reports too many workers, then tells the
 * manager it has finished.
 */
package pt.bratevex.iss;

public final class Worker
        extends Thread
{

    private ServiceRequest     theRequest;

    private ISSRequestManagement theManager;

    public Worker(ISSRequestManagement man)
    {
        theManager = man;
    }

    /**
     * @see java.lang.Thread#run()
     */
    @Override
    public void run()
    {
        theRequest = theManager.getWaitingRequest();
        while (theRequest != null)
        {
            theRequest.setBeginExecutionTime(System.currentTimeMillis());
            ProcessResults result = theRequest.getProcess().execute();
            theRequest.setFinishExecutionTime(System.currentTimeMillis());
            theRequest.setResults(result.getResults());
            if (result.isOnError())
            {
                theRequest.setState(ProcessState.ERROR);
            }
            else
            {
                theRequest.setState(ProcessState.FINISHED);
            }
            theManager.returnRequest(theRequest);
            // Checked only after the request is returned, so a finished request is always handed
            // back before this worker quits.
            if (theManager.areTooManyWorkers())
            {
                theRequest = null;
            }
            else
            {
                theRequest = theManager.getWaitingRequest();
            }
        }
        // Reached on both exit paths: when no request is waiting, and when the worker count is
        // over the limit.
        theManager.notifyWorkerFinished();
    }
}
