// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit;

/**
 * A position in a world, with the view's yaw and pitch. Nothing changes it once made.
 */
public class Location {

	private final World world;
	private final double x, y, z;
	private final float yaw, pitch;

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	/** World name and position, whole numbers without ".0": "world 20 64 0". */
	@Override
	public String toString() {
		return (world.getName() + " " + x + " " + y + " " + z + " ").replace(".0 ", " ").trim();
	}
}
