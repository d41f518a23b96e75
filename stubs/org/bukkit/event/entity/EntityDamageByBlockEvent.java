// Bukkit stand-in: damage by a block.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {
    /**
     * No damager block; cause fixed to CONTACT.
     */
    public EntityDamageByBlockEvent(Entity entity, double damage) {
        super(entity, DamageCause.CONTACT, damage);
    }
}
