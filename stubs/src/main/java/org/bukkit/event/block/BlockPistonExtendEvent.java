// Stand-in for Bukkit's BlockPistonExtendEvent: a piston is pushing a row of blocks.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;

public class BlockPistonExtendEvent extends Event {
	private final List<Block> blocks;
	private final BlockFace direction;

	public BlockPistonExtendEvent(List<Block> blocks, BlockFace direction) {
		this.blocks = blocks;
		this.direction = direction;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public BlockFace getDirection() {
		return direction;
	}
}
