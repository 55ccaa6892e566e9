// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object a configuration stores as the map that serialize gives. Its class is registered with
 * ConfigurationSerialization and has a static deserialize(Map) that makes it again.
 */
public interface ConfigurationSerializable {

	Map<String, Object> serialize();
}
