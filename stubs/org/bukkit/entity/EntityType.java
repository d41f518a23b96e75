// Bukkit stand-in: entity types.
package org.bukkit.entity;

public enum EntityType {
    /**
     * Covers only seven of Bukkit's types.
     */
    PLAYER, VILLAGER, MINECART, BOAT, COW, PIG, SHEEP;

    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
