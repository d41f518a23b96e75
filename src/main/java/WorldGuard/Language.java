package WorldGuard;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The texts that players get, from lang.yml in the plugin's folder (the bundled one when missing).
 */
public class Language {

    private static final Language instance = new Language();
    private FileConfiguration texts;

    public static void init(JavaPlugin plugin) {
        File file = new File(plugin.getDataFolder(), "lang.yml");
        if(!file.exists()) {
            // The false keeps an edited lang.yml; only a missing file is copied from the jar.
            plugin.saveResource("lang.yml", false);
        }
        instance.texts = YamlConfiguration.loadConfiguration(file);
    }

    public static Language getInstance() {
        return instance;
    }

    public String getText(String key) {
        // A key missing from lang.yml gives null, since no defaults are set.
        return texts.getString(key);
    }
}
