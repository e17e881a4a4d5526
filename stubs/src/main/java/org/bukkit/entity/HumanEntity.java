// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends InventoryHolder {

    String getName();

    World getWorld();

    Location getLocation();

    PlayerInventory getInventory();

    void openInventory(Inventory inventory);
}
