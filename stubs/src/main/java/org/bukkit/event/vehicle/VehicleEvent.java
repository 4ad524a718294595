// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public abstract class VehicleEvent extends CancellableEvent {
	private final Entity vehicle;

	protected VehicleEvent(Entity vehicle) {
		this.vehicle = vehicle;
	}

	public Entity getVehicle() {
		return vehicle;
	}
}
