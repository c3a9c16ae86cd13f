/*
 * Forwards each message unchanged, at info level, to a Log4j 2 logger named after this class.
 */
package pt.bratevex.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A log wrapper on Apache Log4j 2.
 */
public class LogWrapperLog4JImpl implements ILogWrapper {

	private final Logger	logger	= LogManager.getLogger(LogWrapperLog4JImpl.class);

	public void info(String message) {

		this.logger.info(message);
	}

}
