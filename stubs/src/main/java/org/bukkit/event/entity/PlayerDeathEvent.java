// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent {

	private final Player player;
	private final List<ItemStack> drops;
	private String deathMessage;

	public PlayerDeathEvent(Player player, List<ItemStack> drops, String deathMessage) {
		this.player = player;
		this.drops = drops;
		this.deathMessage = deathMessage;
	}

	public Player getEntity() {
		return player;
	}

	public List<ItemStack> getDrops() {
		return drops;
	}

	public String getDeathMessage() {
		return deathMessage;
	}

	public void setDeathMessage(String deathMessage) {
		this.deathMessage = deathMessage;
	}
}
