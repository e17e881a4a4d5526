/*
 * Holds one season's name, start date, active flag and two maps from day number to reward item,
 * one for the free track and one for premium. Only the active flag can change after construction,
 * while rewards are added, replaced or removed one day at a time. getFreeRewards and
 * getPremiumRewards return the maps themselves, not copies, so a caller iterating them sees later
 * changes.
 */
package de.pelveno.battlepass.season;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class Season {

    private final String name;
    private final LocalDate startDate;
    private boolean active;

    // Map von Tag (1..54) → Reward
    private final Map<Integer, ItemStack> freeRewards;
    private final Map<Integer, ItemStack> premiumRewards;

    public Season(String name, LocalDate startDate, boolean active) {
        this.name = name;
        this.startDate = startDate;
        this.active = active;

        this.freeRewards = new HashMap<>();
        this.premiumRewards = new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    // ───────────────────────
    // Free-Reward-Methoden
    // ───────────────────────
    public ItemStack getFreeReward(int day) {
        return freeRewards.get(day);
    }

    /**
     * Replaces any reward already stored for that day; the premium setter works the same way on
     * its own map.
     */
    public void setFreeReward(int day, ItemStack stack) {
        freeRewards.put(day, stack);
    }

    public void clearFreeReward(int day) {
        // Removing a day that has no reward leaves the map unchanged.
        freeRewards.remove(day);
    }

    // ───────────────────────
    // Premium-Reward-Methoden
    // ───────────────────────
    public ItemStack getPremiumReward(int day) {
        return premiumRewards.get(day);
    }

    public void setPremiumReward(int day, ItemStack stack) {
        premiumRewards.put(day, stack);
    }

    public void clearPremiumReward(int day) {
        premiumRewards.remove(day);
    }
    public Map<Integer, ItemStack> getFreeRewards() {
        return freeRewards;
    }
    public Map<Integer, ItemStack> getPremiumRewards() {
        return premiumRewards;
    }
}
