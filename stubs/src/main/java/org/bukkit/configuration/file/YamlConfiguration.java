// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration written as YAML: sections become maps, a ConfigurationSerializable a map whose
 * "==" key names its class, arrays and collections lists. Loading turns them back.
 */
public class YamlConfiguration extends FileConfiguration {

	/** A missing file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				config.load(file);
			} catch (IOException e) {
				// Any read failure throws here, unlike Bukkit, which logs it and returns the
				// configuration.
				throw new IllegalStateException(e);
			}
		}
		return config;
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(write(this));
	}

	@Override
	public void loadFromString(String contents) {
		Object root = new Yaml().load(contents);
		// A top level that is not a map is ignored here, unlike Bukkit, which throws
		// InvalidConfigurationException.
		if (root instanceof Map) {
			fill(this, (Map<?, ?>) root);
		}
	}

	private static Object write(Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (value instanceof ConfigurationSection) {
			ConfigurationSection section = (ConfigurationSection) value;
			for (String key : section.getKeys(false)) {
				map.put(key, write(section.get(key)));
			}
			return map;
		}
		if (value instanceof ConfigurationSerializable) {
			map.put("==", value.getClass().getName());
			map.putAll(((ConfigurationSerializable) value).serialize());
			return map;
		}
		if (value instanceof Object[]) {
			value = Arrays.asList((Object[]) value);
		}
		if (value instanceof Collection) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (Collection<?>) value) {
				list.add(write(element));
			}
			return list;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static Object read(Object value) {
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (List<?>) value) {
				list.add(read(element));
			}
			return list;
		}
		if (!(value instanceof Map)) {
			return value;
		}
		if (((Map<?, ?>) value).containsKey("==")) {
			return ConfigurationSerialization.deserializeObject((Map<String, ?>) value);
		}
		return fill(new ConfigurationSection(), (Map<?, ?>) value);
	}

	private static ConfigurationSection fill(ConfigurationSection section, Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			section.set(String.valueOf(entry.getKey()), read(entry.getValue()));
		}
		return section;
	}
}
