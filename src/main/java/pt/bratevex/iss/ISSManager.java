package pt.bratevex.iss;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.log.ILogWrapper;
import pt.bratevex.log.LogWrapperLog4JImpl;
import pt.bratevex.utils.config.ConfigurationsPreferencesImpl;
import pt.bratevex.utils.config.IConfigurations;

/**
 * Static registry holding at most one ISS per ID in managedISSs; the constructor is protected so
 * the class is used through its static methods.
 */
public class ISSManager {

	private static IConfigurations	configurations	= null;
	private static ILogWrapper		logger;
	/**
	 * HashMap is not thread-safe; getISS and createISS reach it under the class lock.
	 */
	private static Map<String, ISS>	managedISSs		= new HashMap<String, ISS>();

	/**
	 * Creates a new ISS instance on runtime. The user must provide a unique identifier for this instance as well a set of properties
	 * to allow further configurations.
	 * 
	 * @param ID
	 *            the unique ID for this ISS manager
	 * @param configuration
	 *            the properties to define for this instance
	 * @return a new instance of the ISS management mechanism
	 */
	protected static synchronized ISS createISS(String ID, Properties configuration) {

		final ISS newISS = new ISSImpl(ID, configuration, getLogger());

		// put replaces any ISS already stored under ID; getISS calls this only after finding none.
		managedISSs.put(ID, newISS);

		return newISS;
	}

	/**
	 * Returns the configuration provider configured for this ISS manager.
	 * 
	 * @return the configuration provider for this ISS manager
	 */
	public static IConfigurations getConfigurations() {

		// The default provider is built on first use unless setConfigurations ran earlier.
		if (configurations == null)
		{
			configurations = new ConfigurationsPreferencesImpl();// create a new preferences impl.
		}

		return configurations;
	}

	/**
	 * Retrieves an ISS from the ISS Manager. If this ISS already exists, its reference will be returned; if not, it will be
	 * created with the configuration stored for this ID. <br>
	 * There can be only one ISS per ID.
	 * 
	 * @param ID
	 *            the unique identifier for this ISS instance
	 * 
	 * @return the existing or newly created instance of ISS
	 * 
	 * @see #getISS(String, Properties)
	 */
	public static synchronized ISS getISS(String ID) {

		ISS theISS;

		if (!getManagedISSs().containsKey(ID)) {

			Properties properties = getConfigurations().readConfiguration("ISS", ID);

			// Stored but empty properties count as none, so the ISS is built exactly as when
			// nothing was stored.
			if ((properties != null) && properties.isEmpty()) {

				properties = null;
			}

			theISS = getISS(ID, properties);

		} else {

			// An existing ISS is returned unchanged; stored configuration is not reapplied.
			theISS = getISS(ID, null); // null since it won't use the properties to configure the ISS
		}

		return theISS;
	}

	/**
	 * A singleton-like mode to access the ISS instances currently created. If the ISS reference does not exists it will be created
	 * and assigned to the current table of ISS references.
	 * 
	 * Attention: The user should by a best practice use the getISS(ID) method for this as long as it can provide his unique key
	 * identification for the ISS instance.
	 * 
	 * @see #getISS(String)
	 * 
	 * @param ID
	 *            the ISS unique key used as identifier
	 * @param configuration
	 *            a set of properties to configuring over the ISS parameters
	 * @return a reference to the ISS instance
	 */
	public static synchronized ISS getISS(String ID, Properties configuration) {

		// configuration is used only when no ISS exists yet; a later call with other properties
		// does not reconfigure it.
		ISS theISS = managedISSs.get(ID);

		if (theISS == null) {

			theISS = createISS(ID, configuration);

		}

		return theISS;
	}

	/**
	 * Returns a log wrapper
	 * 
	 * @return a generic log keeper for the iss configuration
	 */
	public static ILogWrapper getLogger() {

		if (logger == null) {

			logger = new LogWrapperLog4JImpl();
		}

		return logger;
	}

	/**
	 * Returns all the currently ISS references stored. This allows finding an ISS by its ID but is a overhead to the system.
	 * Therefore the getISS(ID) method should be used for retrieving an ISS instance.
	 * 
	 * @return all currently managed ISS instances
	 * @see #getISS(String)
	 */
	public static Map<String, ISS> getManagedISSs() {

		return managedISSs;
	}

	public static void persistConfiguration(String issID, Properties configuration) {

		// Written under the "ISS" section that getISS(String) reads from, keyed by the same ID.
		getConfigurations().writeConfiguration("ISS", issID, configuration);
	}

	/**
	 * Defines a new provider of configuration to apply to all future ISS instances on creation.
	 * 
	 * @param newConfigurations
	 *            the new configuration provider
	 */
	public static void setConfigurations(IConfigurations newConfigurations) {

		// Only later reads use the new provider; ISSs already created keep the configuration they
		// were built with.
		configurations = newConfigurations;
	}

	/**
	 * Defines a new log module for supporting ISS output logging operations.
	 * 
	 * @param newLogger
	 *            the new logger to set
	 */
	public static void setLogger(ILogWrapper newLogger) {

		logger = newLogger;
	}

	/**
	 * Disable (make not instantiable) default constructor
	 */
	protected ISSManager() {
	}

}
