// WorldGuard stand-in: the known flags.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {
    /**
     * Only six flags, far fewer than WorldGuard's own list.
     */
    private static final Flag<?>[] FLAGS = {
        new StateFlag("pvp"), new StateFlag("build"), new StateFlag("use"), new StateFlag("chest-access"),
        new StringFlag("greeting"), new StringFlag("farewell")
    };

    private DefaultFlag() { }
    public static Flag<?>[] getFlags() { return FLAGS; }
}
