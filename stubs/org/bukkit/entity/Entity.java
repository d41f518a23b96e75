// Bukkit stand-in: an entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * (none)
 */
public class Entity {
    private final EntityType type;
    private final Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    /**
     * Returns the same object each call, unlike Bukkit.
     */
    public Location getLocation() { return location; }
}
