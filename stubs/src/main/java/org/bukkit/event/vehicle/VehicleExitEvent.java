// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;

public class VehicleExitEvent extends VehicleEvent {
	private final Entity exited;

	public VehicleExitEvent(Entity vehicle, Entity exited) {
		super(vehicle);
		this.exited = exited;
	}

	public Entity getExited() {
		return exited;
	}
}
