// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.block;

public class Sign extends BlockState {

	private final String[] lines;

	Sign(String[] lines) {
		this.lines = lines;
	}

	public String[] getLines() {
		return lines;
	}
}
