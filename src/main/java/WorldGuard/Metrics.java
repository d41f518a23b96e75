/*
 * Settings live in a file beside the plugin's own folder, so other plugins using that path share
 * one guid and one opt-out choice. The constructor fills in and saves missing keys and must run
 * before start, which reads opt-out once. The timer task rereads url and guid from the in-memory
 * config on each run, so later edits to the file take effect only when a new Metrics is made.
 */
package WorldGuard;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Posts the server's guid and the plugin's name to "url" of plugins/PluginMetrics/config.yml at
 * start, then every 15 minutes, unless "opt-out" is true.
 */
public class Metrics {

    private final Plugin plugin;
    private final YamlConfiguration config;

    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
        File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
        config = YamlConfiguration.loadConfiguration(file);
        // Only absent keys get defaults, so a stored guid stays the same between starts.
        if(config.get("opt-out") == null) {
            config.set("opt-out", false);
        }
        if(config.get("guid") == null) {
            config.set("guid", UUID.randomUUID().toString());
        }
        if(config.get("url") == null) {
            config.set("url", "http://localhost:8080/report");
        }
        config.save(file);
    }

    public void start() {
        if(config.getBoolean("opt-out")) {
            return;
        }
        // A daemon thread, so it never keeps the JVM alive; a delay of 0 sends at once, and 15 *
        // 60 * 1000 ms is 15 minutes.
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(config.getString("url")).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(("guid=" + URLEncoder.encode(config.getString("guid"), "UTF-8")
                                + "&plugin=" + URLEncoder.encode(plugin.getName(), "UTF-8")).getBytes("UTF-8"));
                    }
                    // A status other than 200 becomes an IOException, so it gets the same warning
                    // as a failed connection.
                    if(c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("answer " + c.getResponseCode());
                    }
                } catch (IOException e) {
                    plugin.getServer().getLogger().warning("[" + plugin.getName() + "]: statistics not sent: " + e);
                }
            }
        }, 0, 15 * 60 * 1000);
    }
}
