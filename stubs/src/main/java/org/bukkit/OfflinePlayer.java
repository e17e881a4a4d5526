// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();
}
