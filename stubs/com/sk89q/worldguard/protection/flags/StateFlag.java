// WorldGuard stand-in: an allow/deny flag.
package com.sk89q.worldguard.protection.flags;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import org.bukkit.command.CommandSender;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State {
        ALLOW, DENY
    }

    public StateFlag(String name) { super(name); }

    /**
     * Unlike WorldGuard, none is refused here instead of leaving the flag unset.
     */
    public State parseInput(WorldGuardPlugin plugin, CommandSender sender, String input) throws InvalidFlagFormat {
        for (State state : State.values()) {
            if (state.name().equalsIgnoreCase(input.trim())) {
                return state;
            }
        }
        throw new InvalidFlagFormat("Expected allow or deny for " + getName() + " but got '" + input + "'");
    }
}
