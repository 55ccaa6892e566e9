// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by dotted path, each part of a path a nested section. Empty parts are skipped, so a path
 * ending in "." names the section itself.
 */
public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		Object value = this;
		for (String key : path.split("\\.")) {
			if (!(value instanceof ConfigurationSection)) {
				return null;
			}
			value = ((ConfigurationSection) value).values.get(key);
		}
		return value;
	}

	/** Makes the missing parent sections; null removes the value. */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		ConfigurationSection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.values.get(keys[i]) instanceof ConfigurationSection)) {
				section.values.put(keys[i], new ConfigurationSection());
			}
			section = (ConfigurationSection) section.values.get(keys[i]);
		}
		if (value == null) {
			section.values.remove(keys[keys.length - 1]);
		} else {
			section.values.put(keys[keys.length - 1], value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	/** The list's values as strings; an empty list when there is none. */
	public List<String> getStringList(String path) {
		List<String> strings = new ArrayList<String>();
		List<?> values = getList(path);
		if (values != null) {
			for (Object value : values) {
				strings.add(String.valueOf(value));
			}
		}
		return strings;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	/** The keys of this section alone: deep keys are not kept apart here. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(values.keySet());
	}
}
