// WorldGuard stand-in: location to point.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.Vector;
import org.bukkit.Location;

public final class BukkitUtil {
    private BukkitUtil() { }

    public static Vector toVector(Location location) {
        return new Vector(location.getX(), location.getY(), location.getZ());
    }
}
