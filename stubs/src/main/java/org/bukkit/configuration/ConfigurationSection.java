// Stand-in for the Bukkit API, not the real one.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by key; a dotted path such as "General.Boats.PreventEnter" walks nested sections, and
 * what a path lacks is read from the defaults, if any.
 */
public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected ConfigurationSection defaults;

	public Object get(String path) {
		int dot = path.indexOf('.');
		Object value = values.get(dot < 0 ? path : path.substring(0, dot));
		if (dot >= 0)
			value = value instanceof ConfigurationSection ? ((ConfigurationSection) value).get(path.substring(dot + 1)) : null;
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/**
	 * Sets the value at path, creating the sections on the way; null removes it.
	 */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null)
				values.remove(path);
			else
				values.put(path, value);
			return;
		}
		Object child = values.get(path.substring(0, dot));
		if (!(child instanceof ConfigurationSection)) {
			if (value == null)
				return;
			child = createSection(path.substring(0, dot));
		}
		((ConfigurationSection) child).set(path.substring(dot + 1), value);
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection();
		set(path, section);
		return section;
	}

	/**
	 * This never includes keys that only the defaults have, unlike Bukkit's MemorySection, which
	 * adds the default section's keys when the root's copyDefaults option is on; in this stub the
	 * defaults are merged only in YamlConfiguration's save.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection)
				for (String key : ((ConfigurationSection) e.getValue()).getKeys(true))
					keys.add(e.getKey() + "." + key);
		}
		return keys;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List)
			for (Object item : (List<?>) value)
				list.add(String.valueOf(item));
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}
}
