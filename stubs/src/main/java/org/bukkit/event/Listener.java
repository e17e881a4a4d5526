// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit.event;

public interface Listener {
}
