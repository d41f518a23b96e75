/*
 * Adds rules around WorldGuard regions. It reads its config at startup and writes defaults for
 * missing keys, then listens for block clicks and player commands. Left-clicks on leaves and
 * spawners are cancelled for non-members of a covering region. Configured commands are cancelled
 * unless the player owns every region at their position. When a flag-enabled player claims a new
 * region, a delayed task applies the configured default flags to it. The parsed settings live in
 * fields shared by the listeners and the inner tasks, so loadConfig runs in onEnable before any
 * listener is registered.
 */
package WorldGuard;

import com.sk89q.worldguard.bukkit.BukkitPlayer;
import com.sk89q.worldguard.bukkit.BukkitUtil;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.InvalidFlagFormat;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Fix extends JavaPlugin implements Listener {

    /**
     * True only when the flags section holds at least one key besides 'enable', that is, when
     * there are default flags to apply.
     */
    private boolean state;
    /**
     * Master switch for applying flags on region claim; it defaults to false when missing.
     */
    private boolean flags;
    private boolean cmds;
    private boolean entityProtect;
    /**
     * Delay in seconds before flags are applied after a claim; it is multiplied by 20 to get
     * server ticks.
     */
    private int time;
    /**
     * Maps a flag name to its raw string value from the flags section; WorldGuard parses the value
     * only when it is applied.
     */
    private HashMap<String, String> state_list = new HashMap<String, String>();
    /**
     * Compared against the lower-cased first word of a command, so entries must be lower case and
     * have no slash to match.
     */
    private List<String> commands = new ArrayList<String>();
    protected List<EntityType> entitys = new ArrayList<EntityType>();
    private Language l;
    
    /**
     * Each setting is first written with a default if it is missing or of the wrong type, then
     * read, and the whole config is saved at the end. Example: an empty file gains
     * commands.enable=true, an empty command list, an empty entitis list, flags.enable=false,
     * flag-delay=10 and entity-protect=false.
     */
    private void loadConfig(FileConfiguration config) {
        l = Language.getInstance();
        if(!config.isConfigurationSection("commands")) {
            config.createSection("commands");
        }
        if(!config.getConfigurationSection("commands").isBoolean("enable")) {
            config.getConfigurationSection("commands").set("enable", true);
        }
        cmds = config.getConfigurationSection("commands").getBoolean("enable");
        if(!config.getConfigurationSection("commands").isList("list")) {
            config.getConfigurationSection("commands").set("list", new ArrayList<String>());
        }
        for(String s : config.getConfigurationSection("commands").getStringList("list")) {
            commands.add(s);
        }
        if(!config.isList("entitis")) {
            config.set("entitis", new ArrayList<String>());
        }
        // Names that EntityType.fromName does not recognise are dropped without notice, so a
        // misspelt name leaves that type unprotected.
        for(String s : config.getStringList("entitis")) {
            if(EntityType.fromName(s) != null) {
                entitys.add(EntityType.fromName(s));
            }
        }
        if(!config.isConfigurationSection("flags")) {
            config.createSection("flags");
        }
        // The values snapshot is taken before 'enable' may be written below, and the loop skips
        // that key by name, so it never becomes a flag.
        Map<String, Object> values = config.getConfigurationSection("flags").getValues(false);
        if(!config.getConfigurationSection("flags").isBoolean("enable")) {
            config.getConfigurationSection("flags").set("enable", false);
        }
        flags = config.getConfigurationSection("flags").getBoolean("enable");
        state = false;
        state_list.clear();
        // Every other key becomes a flag entry with its value turned to a string, e.g. flags:
        // {enable: true, pvp: deny} gives state_list {pvp=deny} and state=true.
        for(String key : values.keySet()) {
            if(!key.equalsIgnoreCase("enable")) {
                state = true;
                state_list.put(key, String.valueOf(values.get(key)));
            }
        }
        if(!config.isInt("flag-delay")) {
            config.set("flag-delay", 10);
        }
        // A non-integer value such as 7.5 fails isInt and is replaced by 10.
        time = config.getInt("flag-delay");
        if(!config.isBoolean("entity-protect")) {
            config.set("entity-protect", false);
        }
        entityProtect = config.getBoolean("entity-protect");
        saveConfig();
    }
    
    private class runrun implements Runnable {
        private final Player p;
        private final String regname;
        private final World world;

        public runrun(Player player, String regname, World world) {
            this.p = player;
            this.regname = regname;
            this.world = world;
        }
        public <V> void setFlag(ProtectedRegion region, Flag<V> flag, CommandSender sender, String value) throws InvalidFlagFormat {
            region.setFlag(flag, flag.parseInput(getWorldGuard(), sender, value));
        }
        @Override
        public void run() {
            p.sendMessage(ChatColor.RED + commands.get(0));
            RegionManager regionManager = getWorldGuard().getRegionManager(world);
            ProtectedRegion region = regionManager.getRegionExact(regname);
            if(region == null) {
                p.sendMessage(ChatColor.RED + commands.get(1));
                return;
            }
            p.sendMessage(ChatColor.YELLOW + commands.get(2).replaceFirst("%", region.getId()+":"+world.getName()));
            if(state) {
                Flag<?> foundFlag;
                for (Object key : state_list.keySet().toArray()) {
                    String ss = (String) key;
                    String val = (String) state_list.get((String) key);
                    p.sendMessage(ChatColor.DARK_GREEN + commands.get(3).replaceFirst("%", ss+":"+ (String) state_list.get(ss)));
                    foundFlag = null;
                    for (Flag<?> flag : DefaultFlag.getFlags()) {
                        if (flag.getName().replace("-", "").equalsIgnoreCase(ss.replace("-", "")))  {
                            foundFlag = flag;
                            break;
                        }
                    }
                    if (foundFlag == null) {
                        p.sendMessage(ChatColor.YELLOW + commands.get(4).replaceFirst("%", ss));
                        continue;
                    }
                    try {
                        setFlag(region, foundFlag, p, val);
                    } catch (InvalidFlagFormat ex) {
                        Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    try {
                        regionManager.save();
                    } catch (StorageException ex) {
                        Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                RegionManager mgr = getWorldGuard().getGlobalRegionManager().get(world);
                try {
                    mgr.load();
                } catch (StorageException ex) {
                    Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                }
                p.sendMessage(ChatColor.GREEN + commands.get(5));
            }
        }
    }
    
    /**
     * Delayed task created by onCom after a region claim. It looks up the named region in the
     * claimer's world and, if the region exists, applies every configured default flag to it,
     * reporting each step to the player through language texts.
     */
    private class FlagSetter implements Runnable {
        private final Player p;
        private final String regname;
        private final World world;

        public FlagSetter(Player player, String regname, World world) {
            this.p = player;
            this.regname = regname;
            this.world = world;
        }
        /**
         * The type parameter ties the parsed value to the flag's own type, so region.setFlag
         * accepts it; a value that cannot be parsed raises InvalidFlagFormat.
         */
        public <V> void setFlag(ProtectedRegion region, Flag<V> flag, CommandSender sender, String value) throws InvalidFlagFormat {
            region.setFlag(flag, flag.parseInput(getWorldGuard(), sender, value));
        }
        @Override
        public void run() {
            p.sendMessage(ChatColor.RED + l.getText("region-search"));
            RegionManager regionManager = getWorldGuard().getRegionManager(world);
            ProtectedRegion region = regionManager.getRegion(regname);
            // If the claim failed, or the region was removed before the delay ran out, the task
            // only reports this and stops.
            if(region == null) {
                p.sendMessage(ChatColor.RED + l.getText("no-region"));
                return;
            }
            p.sendMessage(ChatColor.YELLOW + l.getText("region-finded").replaceFirst("%", region.getId()+":"+world.getName()));
            // With no default flags configured, the player only sees the 'found' message and
            // nothing is saved.
            if(state) {
                Flag<?> foundFlag;
                for (String ss : state_list.keySet()) {
                    try {
                        String val = state_list.get(ss);
                        p.sendMessage(ChatColor.DARK_GREEN + l.getText("flag-set").replaceFirst("%", ss+":"+val));
                        foundFlag = null;
                        // Flag names are compared with hyphens removed and case ignored, so a
                        // config key such as 'BlockBreak' finds 'block-break'. Unknown keys are
                        // reported and skipped.
                        for (Flag<?> flag : DefaultFlag.getFlags()) {
                            if (flag.getName().replace("-", "").equalsIgnoreCase(ss.replace("-", "")))  {
                                foundFlag = flag;
                                break;
                            }
                        }
                        if (foundFlag == null) {
                            p.sendMessage(ChatColor.YELLOW + l.getText("flag-cancelled").replaceFirst("%", ss));
                            continue;
                        }
                        // A value the flag cannot parse is logged and that flag is left unchanged,
                        // but the region is still saved and the loop goes on.
                        try {
                            setFlag(region, foundFlag, p, val);
                        } catch (InvalidFlagFormat ex) {
                            Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // Regions are saved once per configured flag; a storage failure is logged
                        // and the next flag is still tried.
                        regionManager.save();
                    } catch (StorageException ex) {
                        Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // Loading after all the saves replaces the in-memory regions with what was stored.
                try {
                    regionManager.load();
                } catch (StorageException ex) {
                    Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                }
                p.sendMessage(ChatColor.GREEN + l.getText("flag-finished"));
            }
        }
    }
    
    /**
     * A missing 'enable' key is created as true and startup continues. An explicit false disables
     * the plugin and returns before language, config or listeners are set up.
     */
    @Override
    public void onEnable() {
        FileConfiguration config = this.getConfig();
        if(config.get("enable") == null) {
            config.set("enable", true);
        } else {
            if(!config.getBoolean("enable")) {
                this.getServer().getPluginManager().disablePlugin(this);
                return;
            }
        }
        Language.init(this);
        loadConfig(config);
        this.getServer().getPluginManager().registerEvents(this, this);
        // EntityListener is registered only when entity-protect is true, so its handlers never run
        // otherwise.
        if(entityProtect) {
            this.getServer().getPluginManager().registerEvents(new EntityListener(this), this);
        }
        // A failure to start statistics reporting is logged and does not stop startup.
        try {
            new Metrics(this).start();
        } catch (IOException e) {
            getServer().getLogger().log(Level.SEVERE, "[{0}]: I''m failed to submit the statistics.:''(", new Object[]{this.getName()});
        }
        this.getServer().getLogger().info("WGFix enabled!");
    }

    @Override
    public void onDisable() {
        this.getServer().getLogger().info("WGFix disabled!");
    }
    
    /**
     * Stops non-members from left-clicking leaves or spawners inside a region. Being neither
     * member nor owner of any one covering region is enough to cancel, and a block outside all
     * regions is left alone.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        // Ops and holders of wgfix.admin bypass the check entirely.
        if(e.getPlayer().isOp() || e.getPlayer().hasPermission("wgfix.admin")) {
            return;
        }
        // 18 = leaves, 52 = mob spawner
        if(e.getAction() == Action.LEFT_CLICK_BLOCK && (e.getClickedBlock().getTypeId() == 18 || e.getClickedBlock().getTypeId() == 52)) {
           RegionManager rm = getWorldGuard().getRegionManager(e.getPlayer().getWorld());
            List<String> rl = rm.getApplicableRegionsIDs(BukkitUtil.toVector(e.getClickedBlock().getLocation()));
            for(String r : rl) {
                ProtectedRegion region = rm.getRegion(r);
                BukkitPlayer bp = new BukkitPlayer(getWorldGuard(), e.getPlayer());
                if(!region.isMember(bp) && !region.isOwner(bp)) {                                
                    e.setCancelled(true);
                    return;
                }
            }
        }
    }
    
    /**
     * Runs before every player command and does two separate jobs: it schedules default flags
     * after a region claim, and it blocks listed commands unless the player owns every region they
     * stand in.
     */
    @EventHandler
    public void onCom(PlayerCommandPreprocessEvent e) {
        // Every slash is removed before splitting on spaces, so '/rg claim home' gives [rg, claim,
        // home]. The array always has at least one element.
        String[] s = e.getMessage().replace("/", "").split(" ");
        // At least three words are needed before s[2] can be read, and the flags switch and the
        // wgfix.flags permission gate the whole auto-flag path.
        if(s.length > 2 && flags && e.getPlayer().hasPermission("wgfix.flags")) {
            // 'noflagrg' rewrites the command to 'region' so it runs without scheduling flags,
            // e.g. '/noflagrg claim home' runs '/region claim home'. The early return also skips
            // the command-list check below.
            if(s[0].equalsIgnoreCase("noflagrg") && e.getPlayer().hasPermission("wgfix.noflags")) {
                e.setMessage(e.getMessage().replace("noflagrg", "region"));
                return;
            }
            if(s[0].equalsIgnoreCase("region") || s[0].equalsIgnoreCase("rg")) {
                if(s[1].equalsIgnoreCase("claim")) {
                    // Flags are scheduled only if no region of that name exists yet. The claim
                    // itself has not run at this point, because this event fires before the
                    // command executes.
                    if(getWorldGuard().getRegionManager(e.getPlayer().getWorld()).getRegion(s[2]) == null) {
                        e.getPlayer().sendMessage(ChatColor.DARK_RED + l.getText("autoflags-message"));
                        // The delay is in ticks at 20 per second, e.g. a flag-delay of 10 waits
                        // 200 ticks before FlagSetter looks up the region.
                        this.getServer().getScheduler().scheduleSyncDelayedTask(this, new FlagSetter(e.getPlayer(), s[2], e.getPlayer().getWorld()), time*20);
                    }
                }
            }
        }
        if(cmds && commands.contains(s[0].toLowerCase())) {
            // Players without wgfix.commands are not restricted at all, and the command passes
            // unchanged.
            if(!e.getPlayer().hasPermission("wgfix.commands")) {
                return;
            }
            RegionManager rm = getWorldGuard().getRegionManager(e.getPlayer().getWorld());
            List<String> rl = rm.getApplicableRegionsIDs(BukkitUtil.toVector(e.getPlayer().getLocation()));
            // Set to true at the first covering region the player does not own.
            boolean foreign = false;
            for(String r : rl) {
                ProtectedRegion region = rm.getRegion(r);
                if(!region.isOwner(new BukkitPlayer(getWorldGuard(), e.getPlayer()))) {
                    foreign = true;
                    break;
                }
            }
            // The command is allowed only when the player stands in at least one region and owns
            // all of them. With no region at the player's position, rl is empty and the command is
            // cancelled.
            if(!rl.isEmpty() && !foreign) {
                return;
            }
            e.setCancelled(true);
            e.setMessage("kill");
            e.getPlayer().sendMessage(ChatColor.RED + l.getText("foreign-region"));
        }
    }

    /**
     * Returns null when no plugin named WorldGuard is loaded or when the loaded one is of another
     * class.
     */
    protected WorldGuardPlugin getWorldGuard() {
        Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");

        if (!(plugin instanceof WorldGuardPlugin)) return null;

        return (WorldGuardPlugin) plugin;
    }
    
}
