// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36, "Inventory");
    }

    /**
     * Puts each stack into the first empty slot and gives back, by their index among the
     * arguments, the stacks that found none.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            left.put(i, items[i]);
            for (int slot = 0; slot < getSize(); slot++) {
                if (getItem(slot) == null) {
                    setItem(slot, items[i]);
                    left.remove(i);
                    break;
                }
            }
        }
        return left;
    }
}
