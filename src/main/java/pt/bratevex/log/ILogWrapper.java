package pt.bratevex.log;

/**
 * The log that the ISS writes its performance information to.
 * 
 * @see pt.bratevex.iss.ISSManager#setLogger(ILogWrapper)
 */
public interface ILogWrapper {

	/**
	 * Logs a message at the information level.
	 * 
	 * @param message the message to log
	 */
	public void info(String message);

}
