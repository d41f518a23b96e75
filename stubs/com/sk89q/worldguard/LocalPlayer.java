// WorldGuard stand-in: a player.
package com.sk89q.worldguard;

public interface LocalPlayer {
    String getName();
}
