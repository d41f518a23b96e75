// Bukkit stand-in: enables plugins and calls their listeners.
package org.bukkit.plugin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private final List<Plugin> enabled = new ArrayList<Plugin>();
    /** plugin, listener, method */
    private final List<Object[]> handlers = new ArrayList<Object[]>();

    public PluginManager(Server server) { this.server = server; }
    public Plugin getPlugin(String name) { return plugins.get(name); }

    /** Enables the plugin that plugin.yml on the classpath names. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        return enablePlugin((JavaPlugin) Class.forName((String) description.get("main")).newInstance(), (String) description.get("name"));
    }

    public JavaPlugin enablePlugin(JavaPlugin plugin, String name) {
        plugin.init(server, name);
        plugins.put(name, plugin);
        enabled.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
            // Handlers go, but scheduled tasks stay queued; Bukkit also cancels the plugin's
            // tasks.
            handlers.removeIf(handler -> handler[0] == plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found; Bukkit also registers the listener's private handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                handlers.add(new Object[] {plugin, listener, method});
            }
        }
    }

    public void callEvent(Event event) {
        // Runs handlers in registration order; Bukkit orders them by EventHandler priority.
        for (Object[] handler : new ArrayList<Object[]>(handlers)) {
            Method method = (Method) handler[2];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[1], event);
                } catch (ReflectiveOperationException e) {
                    server.getLogger().log(Level.SEVERE, "Could not pass an event to " + method, e.getCause());
                }
            }
        }
    }
}
