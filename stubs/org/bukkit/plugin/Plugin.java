// Bukkit stand-in: a plugin.
package org.bukkit.plugin;

import java.io.File;
import org.bukkit.Server;

/**
 * Bukkit declares many more.
 */
public interface Plugin {
    String getName();

    Server getServer();

    File getDataFolder();

    void onDisable();
}
