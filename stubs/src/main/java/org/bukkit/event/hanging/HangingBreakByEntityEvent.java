// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class HangingBreakByEntityEvent extends CancellableEvent {
	private final Entity hanging, remover;

	public HangingBreakByEntityEvent(Entity hanging, Entity remover) {
		this.hanging = hanging;
		this.remover = remover;
	}

	public Entity getEntity() {
		return hanging;
	}

	public Entity getRemover() {
		return remover;
	}
}
