// Bukkit stand-in: a plugin with plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private FileConfiguration config;

    public void init(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public Server getServer() { return server; }
    public String getName() { return name; }
    public File getDataFolder() { return new File(server.getWorldContainer(), "plugins/" + name); }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Jar config.yml defaults are not applied, unlike Bukkit.
            config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            // Bukkit logs a failed save instead of throwing.
            throw new UncheckedIOException(e);
        }
    }

    public void saveResource(String path, boolean replace) {
        File file = new File(getDataFolder(), path);
        if (replace || !file.exists()) {
            file.getParentFile().mkdirs();
            // Missing resource: NullPointerException here, IllegalArgumentException in Bukkit.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
                file.delete();
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void onEnable() { }
    public void onDisable() { }
}
