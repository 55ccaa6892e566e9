// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A player with the permissions given when it joined. The getters of effects and inventory give
 * copies, as a real server does.
 */
public class Player implements CommandSender {

	private final String name;
	private final Set<String> permissions;
	private Location location;
	private double health = 20;
	private int food = 20;
	private int level;
	private float exp;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, Set<String> permissions, Location location) {
		this.name = name;
		this.permissions = permissions;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public double getHealth() {
		return health;
	}

	public double getMaxHealth() {
		return 20;
	}

	/**
	 * Health 0 kills: a PlayerDeathEvent with the inventory and armor as drops, then the inventory
	 * empties and the death message, unless a listener set it to null, is broadcast.
	 */
	public void setHealth(double health) {
		this.health = health;
		if (health > 0) {
			return;
		}
		List<ItemStack> drops = items(inventory.getContents());
		drops.addAll(items(inventory.getArmorContents()));
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops, name + " died");
		Bukkit.getServer().getPluginManager().callEvent(event);
		inventory.clear();
		if (event.getDeathMessage() != null) {
			Bukkit.broadcastMessage(event.getDeathMessage());
		}
	}

	public int getFoodLevel() {
		return food;
	}

	public void setFoodLevel(int food) {
		this.food = food;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	public boolean addPotionEffects(Collection<PotionEffect> added) {
		for (PotionEffect effect : added) {
			effects.put(effect.getType(), effect);
		}
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** Nothing to send: the stand-in has no client. */
	public void updateInventory() {
	}

	/** Nothing to close: the stand-in has no client. */
	public void closeInventory() {
	}

	/** The console's show line. */
	@Override
	public String toString() {
		return name + " at " + location + " health " + health + " food " + food + " level " + level + " exp " + exp
				+ " effects " + effects.values() + " inventory " + items(inventory.getContents()) + " armor "
				+ items(inventory.getArmorContents());
	}

	private static List<ItemStack> items(ItemStack[] slots) {
		return Arrays.stream(slots).filter(Objects::nonNull).collect(Collectors.toList());
	}
}
