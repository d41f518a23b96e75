// Bukkit stand-in: a YAML config (snakeyaml, block style).
package org.bukkit.configuration.file;

import java.io.*;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() { this(new LinkedHashMap<String, Object>()); }
    private YamlConfiguration(Map<String, Object> map) { super(map); }

    /**
     * A read error throws and a YAML syntax error propagates, where Bukkit logs either one and
     * returns an empty config.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = null;
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                map = new Yaml().load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return map == null ? new YamlConfiguration() : new YamlConfiguration(map);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(map, out);
        }
    }
}
