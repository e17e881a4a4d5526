// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit;

public enum Material {
    AIR,
    BREAD,
    DIAMOND,
    EMERALD,
    GOLD_INGOT,
    IRON_INGOT,
    STONE;

    public boolean isAir() {
        return this == AIR;
    }
}
