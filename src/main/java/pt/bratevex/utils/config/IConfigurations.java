package pt.bratevex.utils.config;

import java.util.Properties;

/**
 * A provider that reads and writes configurations, each kept under a group and an ID.
 * 
 * @see pt.bratevex.iss.ISSManager#setConfigurations(IConfigurations)
 */
public interface IConfigurations {

	/**
	 * Reads the configuration stored for an ID of a group.
	 * 
	 * @param group the group of the configuration
	 * @param id the ID of the configuration within its group
	 * @return the stored configuration, empty if nothing was stored
	 */
	public Properties readConfiguration(String group, String id);

	/**
	 * Stores a configuration for an ID of a group.
	 * 
	 * @param group the group of the configuration
	 * @param id the ID of the configuration within its group
	 * @param configuration the properties to store
	 */
	public void writeConfiguration(String group, String id, Properties configuration);

}
