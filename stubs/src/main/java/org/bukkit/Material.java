// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit;

public enum Material {
	AIR, SIGN_POST, WALL_SIGN, DIAMOND_SWORD, IRON_SWORD, BOW, ARROW, GOLDEN_APPLE, IRON_HELMET, IRON_CHESTPLATE,
	IRON_LEGGINGS, IRON_BOOTS
}
