// Stand-in for the Bukkit API, not the real one; SnakeYAML reads and writes the YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * A missing or empty file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		// A file that cannot be read throws UncheckedIOException, unlike Bukkit, which logs the
		// error and returns an empty configuration.
		try (Reader reader = file.exists() ? new FileReader(file, StandardCharsets.UTF_8) : new StringReader("")) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Text that is not valid YAML throws SnakeYAML's YAMLException here, unlike Bukkit, which logs
	 * the error and returns the configuration empty.
	 */
	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		read(config, new Yaml().load(reader));
		return config;
	}

	// Keys load back as strings, so "10,64,-5" stays one key and 5 becomes "5".
	private static void read(ConfigurationSection section, Object data) {
		if (data instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet())
				if (e.getValue() instanceof Map)
					read(section.createSection(String.valueOf(e.getKey())), e.getValue());
				else
					section.set(String.valueOf(e.getKey()), e.getValue());
	}

	protected void loadFromString(String contents) throws InvalidConfigurationException {
		Object data;
		try {
			data = new Yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		for (String key : getKeys(false))
			set(key, null);
		read(this, data);
	}

	protected String saveToString() {
		Map<String, Object> data = plain(this);
		if (options().copyDefaults && defaults != null)
			data = merge(plain(defaults), data);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(data);
	}

	private static Map<String, Object> plain(ConfigurationSection section) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			map.put(key, value instanceof ConfigurationSection ? plain((ConfigurationSection) value) : value);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> own) {
		for (Map.Entry<String, Object> e : own.entrySet()) {
			Object value = defaults.get(e.getKey());
			defaults.put(e.getKey(), value instanceof Map && e.getValue() instanceof Map ? merge((Map<String, Object>) value, (Map<String, Object>) e.getValue()) : e.getValue());
		}
		return defaults;
	}
}
