// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;

public class VehicleDestroyEvent extends VehicleEvent {
	private final Entity attacker;

	public VehicleDestroyEvent(Entity vehicle, Entity attacker) {
		super(vehicle);
		this.attacker = attacker;
	}

	public Entity getAttacker() {
		return attacker;
	}
}
