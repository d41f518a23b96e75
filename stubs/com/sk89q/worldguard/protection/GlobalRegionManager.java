// WorldGuard stand-in: region managers by world.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.World;

public class GlobalRegionManager {
    private final File folder;
    private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

    public GlobalRegionManager(File folder) { this.folder = folder; }

    public RegionManager get(World world) {
        if (!managers.containsKey(world.getName())) {
            RegionManager manager = new RegionManager(new File(folder, world.getName() + "/regions.yml"));
            try {
                manager.load();
            } catch (StorageException e) {
                throw new IllegalStateException(e);
            }
            managers.put(world.getName(), manager);
        }
        return managers.get(world.getName());
    }
}
