// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit;

/**
 * A place in a world; the plug-in only hands it on.
 */
public class Location {
}
