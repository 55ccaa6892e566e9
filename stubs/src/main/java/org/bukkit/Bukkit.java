// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Static access to the running server, which sets itself here when it is made.
 */
public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}
