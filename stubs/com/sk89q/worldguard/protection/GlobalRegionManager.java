// WorldGuard stand-in: region managers by world.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.managers.RegionManager;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.World;

public class GlobalRegionManager {
    private final File folder;
    private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

    public GlobalRegionManager(File folder) {
        this.folder = folder;
    }

    public RegionManager get(World world) {
        return managers.computeIfAbsent(world.getName(), name -> new RegionManager(new File(folder, name + "/regions.yml")));
    }
}
