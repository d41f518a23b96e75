// Bukkit stand-in: a player; messages print to the console.
package org.bukkit.entity;

import java.util.Set;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> permissions;

    public Player(String name, Location location, boolean op, Set<String> permissions) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    public boolean isOp() { return op; }
    /**
     * Ops pass every check here; Bukkit also honours permission defaults and negations.
     */
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
