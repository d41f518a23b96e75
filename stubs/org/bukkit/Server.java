// Bukkit stand-in: the server; main is the console host (see README).
package org.bukkit;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.io.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getLogger("Minecraft");
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<String, Player>();

    /**
     * Unlike a Bukkit server, constructing this one removes every root log handler and prints each
     * record to standard output as [LEVEL] message, plus the exception if one was logged.
     */
    public Server(File folder) {
        this.folder = folder;
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            public void publish(LogRecord record) {
                Throwable thrown = record.getThrown();
                System.out.println("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record) + (thrown == null ? "" : " " + thrown));
            }

            public void flush() { }
            public void close() { }
        });
    }

    public File getWorldContainer() { return folder; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public Logger getLogger() { return logger; }

    /** The server folder is the first argument. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
        WorldGuardPlugin worldGuard = (WorldGuardPlugin) server.pluginManager.enablePlugin(new WorldGuardPlugin(), "WorldGuard");
        Plugin plugin = server.pluginManager.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads console lines until end of input or stop; a RuntimeException from one line is
        // printed and the loop goes on, and afterwards the plugin is disabled before WorldGuard.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                server.run(line.trim(), worldGuard.getRegionManager(server.world));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.pluginManager.disablePlugin(plugin);
        server.pluginManager.disablePlugin(worldGuard);
    }

    private void run(String line, RegionManager regions) throws Exception {
        String[] w = line.split(" +");
        switch (w[0]) {
            case "player":
                // The sixth word makes the player op when it is op, and it is also split on commas
                // into permissions, as in wgfix.flags,wgfix.noflags.
                boolean op = w.length > 5 && w[5].equals("op");
                players.put(w[1], new Player(w[1], at(w, 2), op, new HashSet<String>(names(w, 5))));
                return;
            case "region":
                List<Integer> corners = new ArrayList<Integer>();
                for (int i = 2; i < 8; i++) {
                    corners.add(Integer.parseInt(w[i]));
                }
                regions.addRegion(new ProtectedRegion(w[1], corners, names(w, 8), names(w, 9)));
                regions.save();
                return;
            case "tick":
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    scheduler.tick();
                }
                return;
            case "cmd":
                call(new PlayerCommandPreprocessEvent(players.get(w[1]), line.split(" +", 3)[2]));
                return;
            case "click":
                call(new PlayerInteractEvent(players.get(w[1]), Action.LEFT_CLICK_BLOCK, new Block(Integer.parseInt(w[2]), at(w, 3))));
                return;
            case "damage":
                call(new EntityDamageEvent(entity(w[1], at(w, 3)), EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase()), 5));
                return;
            case "blockdamage":
                call(new EntityDamageByBlockEvent(entity(w[1], at(w, 2)), 5));
                return;
            case "hit":
                call(new EntityDamageByEntityEvent(players.get(w[1]), entity(w[2], at(w, 3)), 5));
                return;
            case "vdamage":
                call(new VehicleDamageEvent(entity(w[2], at(w, 3)), players.get(w[1]), 5));
                return;
            case "vdestroy":
                call(new VehicleDestroyEvent(entity(w[2], at(w, 3)), players.get(w[1])));
                return;
            default:
                System.out.println(line.isEmpty() ? "" : "unknown line: " + line);
        }
    }

    private void call(Event event) {
        pluginManager.callEvent(event);
        String report = "cancelled=" + event.isCancelled();
        if (event instanceof EntityDamageEvent) {
            report += " damage=" + ((EntityDamageEvent) event).getDamage();
        } else if (event instanceof VehicleDamageEvent) {
            report += " damage=" + ((VehicleDamageEvent) event).getDamage();
        } else if (event instanceof PlayerCommandPreprocessEvent) {
            report += " message=" + ((PlayerCommandPreprocessEvent) event).getMessage();
        }
        System.out.println(report);
    }

    private static List<String> names(String[] w, int i) {
        return w.length > i ? Arrays.asList(w[i].split(",")) : Arrays.<String>asList();
    }

    private Location at(String[] w, int i) {
        return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }

    private Entity entity(String type, Location location) {
        return new Entity(EntityType.valueOf(type.toUpperCase()), location);
    }
}
