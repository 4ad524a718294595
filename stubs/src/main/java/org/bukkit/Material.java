// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, CHEST, FURNACE, LEVER, OAK_DOOR
}
