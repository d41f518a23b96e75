// WorldGuard stand-in: a bad flag value.
package com.sk89q.worldguard.protection.flags;

public class InvalidFlagFormat extends Exception {
    public InvalidFlagFormat(String message) { super(message); }
}
