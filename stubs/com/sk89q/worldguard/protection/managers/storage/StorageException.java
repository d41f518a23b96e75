// WorldGuard stand-in: storage failed.
package com.sk89q.worldguard.protection.managers.storage;

import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;

public class StorageException extends ProtectionDatabaseException {
    public StorageException(String message, Throwable cause) { super(message, cause); }
}
