// Stand-in for Bukkit's BlockBreakEvent: a player is breaking a block.
package org.bukkit.event.block;

import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
}
