// Bukkit stand-in: a world.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) { this.name = name; }
    public String getName() { return name; }

    /**
     * Prints a line instead of showing a visible effect.
     */
    public void strikeLightningEffect(Location loc) {
        System.out.println("lightning strikes " + name + " at " + loc.getX() + " " + loc.getY() + " " + loc.getZ());
    }
}
