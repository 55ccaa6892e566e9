// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class ItemStack implements ConfigurationSerializable {

	private final Material type;
	private final int amount;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(type, amount);
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", type.name());
		// Always written and always needed, unlike Bukkit, which leaves out an amount of 1 and
		// defaults it.
		map.put("amount", amount);
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		return new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
	}

	@Override
	public String toString() {
		return type + " x" + amount;
	}
}
