package pt.bratevex.iss;

import java.util.HashMap;
import java.util.Map;

/**
 * This object represents the results associated with the execution of a process delegated to an ISS instance.
 * 
 * @see pt.bratevex.iss.ISS
 */
public class ProcessResults {
  /**
   * The error flag is independent of the results; setting it leaves stored results as they are.
   */
  private boolean             onError    = false;
  /**
   * HashMap allows null keys and values, so getResult returning null cannot tell a missing ID from
   * one stored as null.
   */
  private Map<String, Object> theResults = new HashMap<String, Object>();

  /**
   * Returns the object matching the search ID within the perceived mappings.
   * 
   * @param id the unique ID to seek
   * @return the object matching the deiredID of <code>null</code> if an object matching the desired ID does not exist
   * @see java.util.Map#get(java.lang.Object)
   */
  public Object getResult(String id) {
    return this.theResults.get(id);
  }

  /**
   * Gets the results of a process delivery as its original collection. If the process is under execution this means it may
   * change during execution.
   * 
   * @return the service results as a mapped collection of <b>unique Identifier</b> -> <b>Results</b> where the identifier and
   *         results are both <code>Object</code>s.
   */
  public Map<String, Object> getResults() {

    // The live map is returned, so changes made by the caller or by a running process show up on
    // both sides.
    return this.theResults;
  }

  /**
   * Checks if the process detected that its execution was finished with an error.
   * 
   * @return <code>true</code> if it was an error or <code>false</code> otherwise
   */
  public boolean isOnError() {

    return this.onError;
  }

  /**
   * Sets this execution as on error.
   * 
   * @param onError also can be passed <code>false</code> to reverse the results
   */
  public void setOnError(boolean onError) {

    this.onError = onError;
  }

  /**
   * Set the results for an execution.
   * 
   * @param id the unique identifier of the result
   * @param newResults the result to link to the identifier
   * @see java.util.Map#put(java.lang.Object, java.lang.Object)
   */
  public void setResult(String id, Object newResults) {

    this.theResults.put(id, newResults);
  }

  /**
   * Sets the results for an execution. Note that if it already some results associated with this process, those results will be
   * replaced by the new collection of results.
   * 
   * @param newResults the results to perceive.
   */
  public void setResults(Map<String, Object> newResults) {

    // The given map itself is kept; passing null makes later getResult and setResult calls throw
    // NullPointerException.
    this.theResults = newResults;
  }

}
