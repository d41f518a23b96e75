// WorldGuard stand-in: a world's regions and its regions.yml.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.io.File;
import java.io.IOException;
import java.util.*;
import java.util.stream.Collectors;
import org.bukkit.configuration.file.YamlConfiguration;

public class RegionManager {
    private final File file;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

    public RegionManager(File file) {
        this.file = file;
        read();
    }

    public void addRegion(ProtectedRegion region) { regions.put(region.getId().toLowerCase(), region); }
    public ProtectedRegion getRegion(String id) { return regions.get(id.toLowerCase()); }

    public ProtectedRegion getRegionExact(String id) {
        ProtectedRegion region = getRegion(id);
        return region != null && region.getId().equals(id) ? region : null;
    }

    public ApplicableRegionSet getApplicableRegions(Vector point) {
        return new ApplicableRegionSet(regions.values().stream().filter(region -> region.contains(point))
                .collect(Collectors.toCollection(LinkedHashSet::new)));
    }

    public List<String> getApplicableRegionsIDs(Vector point) {
        return getApplicableRegions(point).getRegions().stream().map(ProtectedRegion::getId).collect(Collectors.toList());
    }

    /**
     * Writes each region's raw data map under its bare id, not WorldGuard's regions.yml layout
     * with a regions section and type, min and max entries.
     */
    public void save() throws StorageException {
        YamlConfiguration config = new YamlConfiguration();
        for (ProtectedRegion region : regions.values()) {
            config.set(region.getId(), region.getData());
        }
        try {
            config.save(file);
        } catch (IOException e) {
            throw new StorageException("cannot write " + file, e);
        }
    }

    public void load() throws StorageException {
        read();
    }

    @SuppressWarnings("unchecked")
    private void read() {
        regions.clear();
        for (Map.Entry<String, Object> stored : YamlConfiguration.loadConfiguration(file).getValues(false).entrySet()) {
            addRegion(new ProtectedRegion(stored.getKey(), (Map<String, Object>) stored.getValue()));
        }
    }
}
