// Stand-in for Bukkit's Block: one place in the stand-in server's world and what stands there.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final int x, y, z;
	private Material type = Material.AIR;

	public Block(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public Location getLocation() {
		return new Location(x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return Bukkit.getServer().getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}
}
