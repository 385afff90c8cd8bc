// Stand-in for Bukkit's Material: the blocks that the plugins look at, and stone for any other.
package org.bukkit;

public enum Material {
	AIR, STONE, CHEST, ENDER_CHEST, TRAPPED_CHEST, HOPPER
}
