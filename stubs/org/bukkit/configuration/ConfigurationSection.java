// Bukkit stand-in: a map-backed config section.
package org.bukkit.configuration;

import java.util.*;
import java.util.stream.Collectors;

public class ConfigurationSection {
    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }
    /**
     * Keys are looked up literally, so a dotted key such as flags.enable does not reach into a
     * nested section as it does in Bukkit.
     */
    public Object get(String key) { return map.get(key); }
    public void set(String key, Object value) { map.put(key, value); }
    public String getString(String key) { return map.containsKey(key) ? String.valueOf(map.get(key)) : null; }
    public boolean isBoolean(String key) { return get(key) instanceof Boolean; }
    public boolean getBoolean(String key) { return Boolean.TRUE.equals(get(key)); }
    public boolean isInt(String key) { return get(key) instanceof Integer; }
    /**
     * A number that is not an Integer, such as 10.0, gives 0 here, where Bukkit converts it to 10.
     */
    public int getInt(String key) { return isInt(key) ? (Integer) get(key) : 0; }
    public boolean isList(String key) { return get(key) instanceof List; }

    public List<String> getStringList(String key) {
        return isList(key) ? ((List<?>) get(key)).stream().map(String::valueOf).collect(Collectors.toList()) : new ArrayList<String>();
    }

    public boolean isConfigurationSection(String key) { return get(key) instanceof Map; }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String key) {
        return isConfigurationSection(key) ? new ConfigurationSection((Map<String, Object>) get(key)) : null;
    }

    public ConfigurationSection createSection(String key) {
        set(key, new LinkedHashMap<String, Object>());
        return getConfigurationSection(key);
    }

    public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<String, Object>(map); }
}
