// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.block;

import org.bukkit.Material;

/**
 * A block of the world: its material and, for a sign, its four lines.
 */
public class Block {

	private Material type = Material.AIR;
	private String[] lines = { "", "", "", "" };

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	/** A sign block's state is a Sign with a copy of its lines. */
	public BlockState getState() {
		return type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign(lines.clone()) : new BlockState();
	}

	/** The server writes a sign's lines once its SignChangeEvent has passed. */
	public void setLines(String[] lines) {
		this.lines = lines.clone();
	}

	public boolean breakNaturally() {
		type = Material.AIR;
		return true;
	}
}
