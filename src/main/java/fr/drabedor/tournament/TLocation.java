package fr.drabedor.tournament;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * A Location that the config can store: world name, position, yaw and pitch. TMain writes spawn
 * points and return places as TLocation and casts them back when it reads them; the world is
 * looked up by name.
 */
public class TLocation extends Location implements ConfigurationSerializable {

	public TLocation(Location l) {
		super(l.getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("world", getWorld().getName());
		map.put("x", getX());
		map.put("y", getY());
		map.put("z", getZ());
		map.put("yaw", (double) getYaw());
		map.put("pitch", (double) getPitch());
		return map;
	}

	public static TLocation deserialize(Map<String, Object> map) {
		return new TLocation(new Location(Bukkit.getWorld((String) map.get("world")), (Double) map.get("x"),
				(Double) map.get("y"), (Double) map.get("z"), ((Double) map.get("yaw")).floatValue(),
				((Double) map.get("pitch")).floatValue()));
	}
}
