// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class PotionEffect implements ConfigurationSerializable {

	private final PotionEffectType type;
	private final int duration;
	private final int amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Only three keys, unlike Bukkit, which names the type otherwise and also stores ambient
		// and particle flags.
		map.put("effect", type.name());
		map.put("duration", duration);
		map.put("amplifier", amplifier);
		return map;
	}

	public static PotionEffect deserialize(Map<String, Object> map) {
		return new PotionEffect(PotionEffectType.valueOf((String) map.get("effect")), (Integer) map.get("duration"),
				(Integer) map.get("amplifier"));
	}

	@Override
	public String toString() {
		return type + " " + duration + " " + amplifier;
	}
}
