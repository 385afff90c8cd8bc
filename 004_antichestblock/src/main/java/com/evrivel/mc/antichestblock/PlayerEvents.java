/*
 * Refuses a block placed on top of a chest, ender chest or trapped chest, a chest-type block
 * placed under a solid block, and any piston push whose blocks would land directly above a
 * chest-type block, by cancelling the event and, for placements, sending a red message from the
 * config. Hoppers are always allowed next to chests, and chest-on-chest stacking is refused when
 * AllowChestTowers is anything other than 1. Players with antichestblock.ignore skip the placement
 * checks but not the piston check.
 */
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

public PlayerEvents(Plugin plugin){
	this.plugin = plugin;
}
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e){
		if(e.getPlayer().hasPermission("antichestblock.ignore") == false){
			Block block = e.getBlock();
			Location loc = block.getLocation();
			// Location.subtract changes loc itself and returns it, so loc now also points one
			// block below the placed block.
			Location check = loc.subtract(0, 1, 0);
			Block chest = check.getBlock();
			//If placed above a chest
			if(chest.getType().equals(Material.CHEST) || chest.getType().equals(Material.ENDER_CHEST) || chest.getType().equals(Material.TRAPPED_CHEST)){
				// Any block other than a hopper or chest-type block placed on a chest is refused,
				// for example stone on a chest.
				if(!block.getType().equals(Material.HOPPER) && !block.getType().equals(Material.CHEST) && !block.getType().equals(Material.ENDER_CHEST) && !block.getType().equals(Material.TRAPPED_CHEST)){
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.RED + plugin.getConfig().getString("AntiChestBlock.Settings.MessageAbove"));
				}else if(!block.getType().equals(Material.CHEST) || !block.getType().equals(Material.ENDER_CHEST) || !block.getType().equals(Material.TRAPPED_CHEST)){
					// Reached by a hopper or chest-type block; a chest on a chest is refused only
					// when AllowChestTowers is not 1, while a hopper always passes.
					if(plugin.getConfig().getInt("AntiChestBlock.Settings.AllowChestTowers") != 1 && !block.getType().equals(Material.HOPPER)){
						e.setCancelled(true);
						e.getPlayer().sendMessage(ChatColor.RED + plugin.getConfig().getString("AntiChestBlock.Settings.MessageChestTower"));
					}
				}
			}
			// Runs even after the check above has cancelled, so a single placement can send two
			// messages.
			if(block.getType().equals(Material.CHEST) || block.getType().equals(Material.ENDER_CHEST) || block.getType().equals(Material.TRAPPED_CHEST)){
				Location check2 = block.getLocation().add(0, 1, 0);
				Block chest2 = check2.getBlock();
				// Air, hoppers and chest-type blocks may sit above a newly placed chest; anything
				// else, such as stone, cancels with MessageUnder.
				if(!chest2.getType().equals(Material.HOPPER) && !chest2.getType().equals(Material.CHEST) && !chest2.getType().equals(Material.ENDER_CHEST) && !chest2.getType().equals(Material.TRAPPED_CHEST) && !chest2.getType().equals(Material.AIR)){
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.RED + plugin.getConfig().getString("AntiChestBlock.Settings.MessageUnder"));
				}else if(!block.getType().equals(Material.CHEST) || !block.getType().equals(Material.ENDER_CHEST) || !block.getType().equals(Material.TRAPPED_CHEST)){
					// With towers disallowed, a chest-type block already above the new chest also
					// cancels, so stacking is refused from below as well as from above.
					if(plugin.getConfig().getInt("AntiChestBlock.Settings.AllowChestTowers") != 1 && !chest2.getType().equals(Material.HOPPER) && !chest2.getType().equals(Material.AIR)){
						e.setCancelled(true);
						e.getPlayer().sendMessage(ChatColor.RED + plugin.getConfig().getString("AntiChestBlock.Settings.MessageChestTower"));
					}
				}
			}
		}
	}
	@EventHandler 
	public void onPistonMovesBlock(BlockPistonExtendEvent e) { 
			final List<Block> blocks = e.getBlocks();
			BlockFace direction = e.getDirection();
			for (Block singleBlock : blocks) {
				Location loc = singleBlock.getLocation();
				// add and subtract change the same Location object, so check ends one block below
				// each pushed block's destination; a single chest match cancels the whole
				// extension.
				Location loc_new = loc.add(direction.getModX(), direction.getModY(), direction.getModZ());
				Location check = loc_new.subtract(0, 1, 0);
				Block chest = check.getBlock();
				if(chest.getType().equals(Material.CHEST) || chest.getType().equals(Material.ENDER_CHEST) || chest.getType().equals(Material.TRAPPED_CHEST)){
					e.setCancelled(true);
				}
			}
	}
}
