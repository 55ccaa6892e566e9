// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.configuration.serialization;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * The registered ConfigurationSerializable classes, by class name: the name that a stored map's
 * "==" key holds. Registering a class again under the same name replaces the older one.
 */
public class ConfigurationSerialization {

	private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

	static {
		registerClass(ItemStack.class);
		registerClass(PotionEffect.class);
	}

	public static void registerClass(Class<? extends ConfigurationSerializable> type) {
		classes.put(type.getName(), type);
	}

	public static ConfigurationSerializable deserializeObject(Map<String, ?> map) {
		try {
			return (ConfigurationSerializable) classes.get(map.get("==")).getMethod("deserialize", Map.class)
					.invoke(null, map);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot read " + map, e);
		}
	}
}
