package com.evrivel.mc.varo;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerEvents implements Listener {

    // When a player tries to move during the countdown, don't let them. Leave them where they are.
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // The flag is static on Varo, set by /varo start and cleared when the countdown reaches
        // zero or is stopped.
        if(Varo.countdown_active) {
            Player player = e.getPlayer();
            // Teleporting to their own location sends them back to where they stood before this
            // move.
            player.teleport(player);
        }
    }

    // Don't allow a player who is awaiting start to break blocks
    @EventHandler
    public void onPlayerBreaksBlock(BlockBreakEvent e) {
        if(Varo.countdown_active) {
            // This applies to every player alike.
            e.setCancelled(true);
        }
    }

    // Don't allow a player who is awaiting start to place blocks
    @EventHandler
    public void onPlayerPlaceBlock(BlockPlaceEvent e) {
        if(Varo.countdown_active) {
            e.setCancelled(true);
        }
    }
}
