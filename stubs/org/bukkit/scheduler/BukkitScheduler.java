// Bukkit stand-in: runs delayed tasks as the host ticks.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
    private long now;

    public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delayTicks) {
        // The same Runnable scheduled twice runs once; Bukkit runs both.
        tasks.put(task, now + delayTicks);
    }

    public void tick() {
        now++;
        for (Map.Entry<Runnable, Long> task : new ArrayList<Map.Entry<Runnable, Long>>(tasks.entrySet())) {
            if (task.getValue() <= now) {
                tasks.remove(task.getKey());
                task.getKey().run();
            }
        }
    }
}
