// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, SLOW, INCREASE_DAMAGE, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE, INVISIBILITY, POISON
}
