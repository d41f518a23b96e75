// Bukkit stand-in: a vehicle destroyed; attacker may be null.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class VehicleDestroyEvent extends Event {
    private final Entity vehicle;
    private final Entity attacker;

    public VehicleDestroyEvent(Entity vehicle, Entity attacker) {
        this.vehicle = vehicle;
        this.attacker = attacker;
    }

    /**
     * Plain Entity here; Bukkit's getVehicle returns a Vehicle.
     */
    public Entity getVehicle() { return vehicle; }
    public Entity getAttacker() { return attacker; }
}
