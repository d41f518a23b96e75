/*
 * Protects the entity types in the plugin's entitys list, plus villagers, from damage. Each
 * handler returns at once when that list is empty. Otherwise it cancels damage from the
 * environment outright, and cancels damage or destruction by a player who is neither member nor
 * owner of a WorldGuard region covering the target. Region lookups go through the plugin's
 * getWorldGuard() and the RegionManager of the event's world, and server operators skip every
 * region check.
 */
package WorldGuard;

import com.sk89q.worldguard.bukkit.BukkitPlayer;
import com.sk89q.worldguard.bukkit.BukkitUtil;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;

class EntityListener implements Listener{

    /**
     * Owning plugin: it supplies the shared entitys list, filled once by its config loader and
     * read on every event, and the WorldGuard instance.
     */
    private final Fix plugin;

    public EntityListener(Fix plugin) {
        this.plugin = plugin;
    }
    
   /**
    * Villagers are spared all damage from blocks, such as cactus or lava, whenever any entity type
    * is configured, even if VILLAGER itself is not in the list. setDamage(0) also zeroes the
    * amount, so the event carries no damage even if its cancel flag is later cleared.
    */
   @EventHandler
    public void onBlock(EntityDamageByBlockEvent e) {
        if(plugin.entitys.isEmpty()) {
            return;
        }
        if(e.getEntityType() == EntityType.VILLAGER) {
                    e.setCancelled(true);
                    e.setDamage(0);
                } 
    }
    
    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if(plugin.entitys.isEmpty()) {
            return;
        }
            // For listed types every cause except ENTITY_ATTACK and VOID is blocked, e.g. fall,
            // fire or explosion damage. Melee hits are left to the region check in onEntity, and
            // void damage still applies to an entity that has fallen out of the world.
            if(plugin.entitys.contains(e.getEntityType())) {
                if(e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK && e.getCause() != EntityDamageEvent.DamageCause.VOID) {                                
                    e.setCancelled(true);
                    e.setDamage(0);
                }
            }
    }
    
    /**
     * Blocks a non-op player from damaging a listed vehicle type. With several overlapping
     * regions, failing the member-or-owner test in any one of them is enough to cancel.
     */
    @EventHandler
    public void onVehicleDamage(VehicleDamageEvent e) {
        // Vehicles damaged without an attacker pass through untouched, and this null check must
        // come before the getType() call below.
        if(plugin.entitys.isEmpty() || e.getAttacker() == null) {
            return;
        }
        if(plugin.entitys.contains(e.getVehicle().getType()) && e.getAttacker().getType() == EntityType.PLAYER) {
            RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getAttacker().getWorld()); // Getting the region manager for the world
            // The cast holds because the attacker's type was checked to be PLAYER above.
            Player p = (Player) e.getAttacker();
            if(p.isOp()) {
                return;
            }
            // Regions are taken at the vehicle's location, so what counts is where the vehicle
            // sits, not where the player stands. Outside every region the loop does nothing and
            // the damage goes through.
            ApplicableRegionSet rl = rm.getApplicableRegions(BukkitUtil.toVector(e.getVehicle().getLocation()));
            for(ProtectedRegion region : rl.getRegions()) {
                BukkitPlayer bp = new BukkitPlayer(plugin.getWorldGuard(), p);
                if(!region.isMember(bp) && !region.isOwner(bp)) {                                
                    e.setCancelled(true);
                    e.setDamage(0);
                    p.sendMessage(Language.getInstance().getText("wrong-vehicle"));
                    return;
                }
            }
        }
    }
    
    /**
     * Applies the same membership rule as onVehicleDamage to the destroy event, walking region IDs
     * and resolving each one through the RegionManager. Only the cancel flag is set here, with no
     * damage amount.
     */
    @EventHandler
    public void onVehicleDestroy(VehicleDestroyEvent e) {
        if(plugin.entitys.isEmpty() || e.getAttacker() == null) {
            return;
        }
        if(plugin.entitys.contains(e.getVehicle().getType()) && e.getAttacker().getType() == EntityType.PLAYER) {
            RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getAttacker().getWorld()); // Getting the region manager for the world
            Player p = (Player) e.getAttacker();
            if(p.isOp()) {
                return;
            }
            List<String> rl = rm.getApplicableRegionsIDs(BukkitUtil.toVector(e.getVehicle().getLocation()));
            for(String r : rl) {
                ProtectedRegion region = rm.getRegion(r);
                BukkitPlayer bp = new BukkitPlayer(plugin.getWorldGuard(), p);
                if(!region.isMember(bp) && !region.isOwner(bp)) {                                
                    e.setCancelled(true);
                    p.sendMessage(Language.getInstance().getText("wrong-vehicle"));
                    return;
                }
            }
        }
    }
    
    /**
     * Handles player melee on listed entity types. A non-op who is neither member nor owner of a
     * region around the victim has the hit cancelled and gets the 'wrong-vehicle' text. They also
     * see a lightning effect at their own position, which is visual only.
     */
    @EventHandler
    public void onEntity(EntityDamageByEntityEvent e) {
        if(plugin.entitys.isEmpty()) {
            return;
        }
        if(plugin.entitys.contains(e.getEntityType())) {
            // Other causes and non-player damagers are ignored here, so only direct player attacks
            // reach the region lookup.
            if(e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK && e.getDamager().getType() == EntityType.PLAYER) {
                RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getDamager().getWorld()); // Getting the region manager for the world
                Player p = (Player) e.getDamager();
                if(p.isOp()) {
                    return;
                }
                // The victim's location decides which regions apply, not the attacker's.
                List<String> rl = rm.getApplicableRegionsIDs(BukkitUtil.toVector(e.getEntity().getLocation()));
                for(String r : rl) {
                    ProtectedRegion region = rm.getRegion(r);
                    BukkitPlayer bp = new BukkitPlayer(plugin.getWorldGuard(), p);
                    if(!region.isMember(bp) && !region.isOwner(bp)) {                                
                        e.setCancelled(true);
                        e.setDamage(0);
                        p.sendMessage(Language.getInstance().getText("wrong-vehicle"));
                        p.getWorld().strikeLightningEffect(p.getLocation());
                        return;
                    }
                }
            }
        }
    }
}
