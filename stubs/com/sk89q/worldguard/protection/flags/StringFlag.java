// WorldGuard stand-in: a text flag.
package com.sk89q.worldguard.protection.flags;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import org.bukkit.command.CommandSender;

public class StringFlag extends Flag<String> {
    public StringFlag(String name) { super(name); }

    public String parseInput(WorldGuardPlugin plugin, CommandSender sender, String input) { return input; }
}
