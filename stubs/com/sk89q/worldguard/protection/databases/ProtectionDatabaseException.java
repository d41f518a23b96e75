// WorldGuard stand-in: storage failed.
package com.sk89q.worldguard.protection.databases;

public class ProtectionDatabaseException extends Exception {
    public ProtectionDatabaseException(String message, Throwable cause) { super(message, cause); }
}
