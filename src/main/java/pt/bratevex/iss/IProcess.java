package pt.bratevex.iss;

/**
 * This interface should be inherited or implemented by those components which delegate processes to the ISS.
 */
public interface IProcess {

  /**
   * Where the process logic will execute.
   * 
   * @return the results of the executed process as a <code>ProcessResults</code> object
   */
  public ProcessResults execute();
  
}
