// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private long tick;
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final List<Long> due = new ArrayList<Long>();

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(task);
		due.add(tick + delay);
		return tasks.size();
	}

	/** One tick passes: the tasks due by then run, in the order they were scheduled. */
	public void tick() {
		tick++;
		for (int i = 0; i < tasks.size(); i++) {
			if (due.get(i) <= tick) {
				due.remove(i);
				Bukkit.getServer().guard(tasks.remove(i--));
			}
		}
	}
}
