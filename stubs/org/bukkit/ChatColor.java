// Bukkit stand-in: chat colours; the console shows none.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN, DARK_RED, GREEN, RED, YELLOW;

    /**
     * Bukkit gives the colour code; this stub gives an empty string.
     */
    public String toString() { return ""; }
}
