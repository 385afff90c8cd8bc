/*
 * Blocks any placement directly on top of a chest, ender chest or trapped chest, and tells the
 * player why.
 */
package com.evrivel.mc.antichestblock;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

public class PlayerEvents implements Listener {

	Plugin plugin = null;

	public PlayerEvents(Plugin plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {

		// Players with this permission skip the check entirely.
		if (e.getPlayer().hasPermission("antichestblock.ignore")) {
			return;
		}

		Location loc = e.getBlock().getLocation();
		// Bukkit's subtract changes loc itself and returns it, so loc and check are one object
		// pointing one block lower.
		Location check = loc.subtract(0, 1, 0);
		Block chest = check.getBlock();

		if (chest.getType().equals(Material.CHEST)
				|| chest.getType().equals(Material.ENDER_CHEST)
				|| chest.getType().equals(Material.TRAPPED_CHEST)) {
			// Cancelling keeps the block from being placed.
			e.setCancelled(true);
			e.getPlayer().sendMessage(
					ChatColor.RED + "Do not place blocks directly above a chest!");
		}

	}

}
