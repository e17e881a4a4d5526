// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {

    /**
     * Drops the item on the ground at the location, for anyone to pick up.
     */
    void dropItemNaturally(Location location, ItemStack item);
}
