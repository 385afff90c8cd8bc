package com.evrivel.mc.antichestblock;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

public class PlayerEvents implements Listener {
	Plugin plugin = null;

	public PlayerEvents(Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Player places a block
	 * 
	 * When placing a block directly above a chest the event is cancelled
	 * 
	 * @param e
	 *            BlockPlaceEvent
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		// Players with antichestblock.ignore skip both checks.
		if (!e.getPlayer().hasPermission("antichestblock.ignore")) {
			Block block = e.getBlock();

			Location loc = block.getLocation();

			// subtract changes loc in place and returns it, so loc and check are the same
			// block-below position.
			Location check = loc.subtract(0.0, 1.0, 0.0);
			Block chest = check.getBlock();

			/* Player is trying to add a block to a chest */
			if ((chest.getType().equals(Material.CHEST)
					|| chest.getType().equals(Material.ENDER_CHEST)
					|| chest.getType().equals(Material.TRAPPED_CHEST))
								
					&& !((block.getType().equals(Material.HOPPER)
					|| block.getType().equals(Material.CHEST)
					|| block.getType().equals(Material.ENDER_CHEST)
					|| block.getType().equals(Material.TRAPPED_CHEST)))) {

				// Hoppers and chest types may still be placed on top of a chest.
				e.setCancelled(true);
				e.getPlayer()
						.sendMessage(
								ChatColor.RED
										+ plugin.getConfig()
												.getString(
														"AntiChestBlock.Settings.MessageAbove"));
			}

			/*
			 * Player is trying to add a chest directly underneath a block
			 */

			if (block.getType().equals(Material.CHEST)
					|| block.getType().equals(Material.ENDER_CHEST)
					|| block.getType().equals(Material.TRAPPED_CHEST)) {

				Location check2 = block.getLocation().add(0.0, 1.0, 0.0);
				Block chest2 = check2.getBlock();

				// Air, hoppers and chest types above a new chest are allowed; anything else
				// cancels the placement.
				if (!((chest2.getType().equals(Material.HOPPER)
						|| chest2.getType().equals(Material.CHEST)
						|| chest2.getType().equals(Material.ENDER_CHEST)
						|| chest2.getType().equals(Material.TRAPPED_CHEST) || chest2
							.getType().equals(Material.AIR)))) {
					e.setCancelled(true);
					e.getPlayer()
							.sendMessage(
									ChatColor.RED
											+ plugin.getConfig()
													.getString(
															"AntiChestBlock.Settings.MessageUnder"));
				}
			}

		}
	}

	/**
	 * If a piston pushes a block directly above a chest the event is cancelled
	 * 
	 * @param e
	 *            BlockPistonExtendEvent
	 */
	@EventHandler
	public void onPistonMovesBlock(BlockPistonExtendEvent e) {

		List<Block> blocks = e.getBlocks();
		BlockFace direction = e.getDirection();

		/* Loop that checks each block.
		 * Only cancels the event when block is going to be placed directly above a chest
		 */
		for (Block singleBlock : blocks) {

			Location loc = singleBlock.getLocation();
			// add changes loc in place, moving it one step along the push direction to the block's
			// new position.
			Location loc_new = loc.add(direction.getModX(),
										direction.getModY(), 
										direction.getModZ());

			// This moves loc_new back down one, so chest is whatever sits under the pushed block's
			// destination.
			Location check = loc_new.subtract(0.0, 1.0, 0.0);
			Block chest = check.getBlock();

			if (chest.getType().equals(Material.CHEST) || 
					chest.getType().equals(Material.ENDER_CHEST) ||
					chest.getType().equals(Material.TRAPPED_CHEST)) {
				// A single pushed block landing over a chest cancels the whole push, whatever that
				// block is.
				e.setCancelled(true);
			}
		}
	}

}
