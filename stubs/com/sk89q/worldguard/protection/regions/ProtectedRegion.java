// WorldGuard stand-in: a cuboid region.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;
import java.util.*;

@SuppressWarnings("unchecked")
public class ProtectedRegion {
    private final String id;
    /** What regions.yml holds: corners (x1 y1 z1 x2 y2 z2), owners, members, flags as text. */
    private final Map<String, Object> data;

    public ProtectedRegion(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public ProtectedRegion(String id, List<Integer> corners, List<String> owners, List<String> members) {
        this(id, new LinkedHashMap<String, Object>());
        data.put("corners", corners);
        data.put("owners", owners);
        data.put("members", members);
        data.put("flags", new LinkedHashMap<String, Object>());
    }

    public String getId() { return id; }
    public Map<String, Object> getData() { return data; }
    public boolean isOwner(LocalPlayer player) { return has("owners", player); }
    public boolean isMember(LocalPlayer player) { return has("members", player); }

    private boolean has(String list, LocalPlayer player) {
        return ((List<String>) data.get(list)).stream().anyMatch(player.getName()::equalsIgnoreCase);
    }

    /**
     * Stores the value as text and keeps the text null for a null value, where WorldGuard keeps
     * the typed value and removes the flag on null.
     */
    public <V> void setFlag(Flag<V> flag, V value) {
        ((Map<String, Object>) data.get("flags")).put(flag.getName(), String.valueOf(value));
    }

    public boolean contains(Vector point) {
        double[] p = {point.getX(), point.getY(), point.getZ()};
        List<Integer> corners = (List<Integer>) data.get("corners");
        for (int i = 0; i < 3; i++) {
            int a = corners.get(i), b = corners.get(i + 3);
            if (p[i] < Math.min(a, b) || p[i] >= Math.max(a, b) + 1) {
                return false;
            }
        }
        return true;
    }
}
