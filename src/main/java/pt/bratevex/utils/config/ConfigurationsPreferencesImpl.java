package pt.bratevex.utils.config;

import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A configuration provider on the Java user Preferences: each configuration is kept in the node &lt;group&gt;/&lt;id&gt; under the
 * user root, so that it outlasts the JVM.
 */
public class ConfigurationsPreferencesImpl implements IConfigurations {

	/**
	 * Answers the Preferences node of an ID of a group.
	 * 
	 * @param group the group of the configuration
	 * @param id the ID of the configuration within its group
	 * @return the Preferences node that keeps the configuration
	 */
	private Preferences getNode(String group, String id) {

		// node() creates a missing node, so reading an unknown ID answers empty properties.
		return Preferences.userRoot().node(group).node(id);
	}

	public Properties readConfiguration(String group, String id) {

		final Properties configuration = new Properties();

		final Preferences node = this.getNode(group, id);

		try {

			for (final String key : node.keys()) {

				configuration.setProperty(key, node.get(key, null));
			}

		} catch (BackingStoreException e) {

			throw new IllegalStateException("Could not read the configuration " + group + "/" + id, e);
		}

		return configuration;
	}

	public void writeConfiguration(String group, String id, Properties configuration) {

		final Preferences node = this.getNode(group, id);

		// Only string keys and values are stored; keys already in the node but not given here are
		// left untouched.
		for (final String key : configuration.stringPropertyNames()) {

			node.put(key, configuration.getProperty(key));
		}

		try {

			// Flushing forces the puts to the backing store, so the configuration outlasts the
			// JVM.
			node.flush();

		} catch (BackingStoreException e) {

			throw new IllegalStateException("Could not store the configuration " + group + "/" + id, e);
		}
	}

}
