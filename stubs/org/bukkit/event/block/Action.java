// Bukkit stand-in: click actions.
package org.bukkit.event.block;

/**
 * Bukkit's Action has more constants.
 */
public enum Action {
    LEFT_CLICK_BLOCK
}
