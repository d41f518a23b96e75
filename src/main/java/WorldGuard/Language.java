package WorldGuard;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The texts that players get, read from lang.yml in the plugin's folder; the bundled one is copied
 * there when it is missing.
 */
public class Language {

    private static Language instance;
    private final FileConfiguration texts;

    private Language(FileConfiguration texts) {
        this.texts = texts;
    }

    public static void init(JavaPlugin plugin) {
        File file = new File(plugin.getDataFolder(), "lang.yml");
        if(!file.exists()) {
            plugin.saveResource("lang.yml", false);
        }
        instance = new Language(YamlConfiguration.loadConfiguration(file));
    }

    public static Language getInstance() {
        return instance;
    }

    public String getText(String key) {
        return texts.getString(key);
    }
}
