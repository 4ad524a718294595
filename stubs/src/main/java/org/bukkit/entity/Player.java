// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, Entity {
	boolean isOp();

	/**
	 * The block this player looks at within maxDistance blocks; a null set means only air is
	 * see-through.
	 */
	Block getTargetBlock(Set<Material> transparent, int maxDistance);
}
