// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.inventory;

import java.util.Arrays;

/**
 * 36 slots and 4 armor slots, null where empty. The getters give copies.
 */
public class PlayerInventory {

	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		contents = Arrays.copyOf(items, 36);
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		armor = Arrays.copyOf(items, 4);
	}

	/** Empties the slots and the armor. */
	public void clear() {
		contents = new ItemStack[36];
		armor = new ItemStack[4];
	}

	/** Puts the item into the first free slot. */
	public void addItem(ItemStack item) {
		contents[Arrays.asList(contents).indexOf(null)] = item;
	}
}
