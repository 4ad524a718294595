// Stand-in for the Bukkit API, not the real one.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	boolean copyDefaults;

	/**
	 * With true, save writes the defaults too, under the values of the configuration itself.
	 */
	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}
}
