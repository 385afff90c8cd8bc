// Stand-in for Bukkit's Location: a place in the one world; add and subtract change it and return it.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
	private double x, y, z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}

	public Block getBlock() {
		return Bukkit.getServer().getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	@Override
	public Location clone() {
		return new Location(x, y, z);
	}

	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
