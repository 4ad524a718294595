// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;

public class VehicleEnterEvent extends VehicleEvent {
	private final Entity entered;

	public VehicleEnterEvent(Entity vehicle, Entity entered) {
		super(vehicle);
		this.entered = entered;
	}

	public Entity getEntered() {
		return entered;
	}
}
