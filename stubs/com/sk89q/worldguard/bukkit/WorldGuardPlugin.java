// WorldGuard stand-in: the plugin.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.GlobalRegionManager;
import com.sk89q.worldguard.protection.managers.RegionManager;
import java.io.File;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private GlobalRegionManager globalRegionManager;

    public void onEnable() {
        // Sets up only region storage; WorldGuard also loads its config and registers listeners
        // here.
        globalRegionManager = new GlobalRegionManager(new File(getDataFolder(), "worlds"));
    }

    public GlobalRegionManager getGlobalRegionManager() { return globalRegionManager; }
    public RegionManager getRegionManager(World world) { return globalRegionManager.get(world); }
}
