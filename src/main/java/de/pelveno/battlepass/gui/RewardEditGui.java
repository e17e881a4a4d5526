package de.pelveno.battlepass.gui;

import de.pelveno.battlepass.season.Season;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class RewardEditGui {

    public static void openRewardEditor(Player player, Season season, boolean premium) {
        String title;
        if (premium) {
            title = ChatColor.DARK_PURPLE + "Premium Rewards: " + season.getName();
        } else {
            title = ChatColor.GOLD + "Free Rewards: " + season.getName();
        }

        // Größe 54 (6 Zeilen), ein Slot pro Tag
        Inventory inv = Bukkit.createInventory(player, 54, title);

        // Slot i entspricht Tag i + 1:
        // Wir kopieren den bestehenden Itemstack in die GUI:
        for (int i = 0; i < 54; i++) {
            int day = i + 1;
            ItemStack stack = premium
                    ? season.getPremiumReward(day)
                    : season.getFreeReward(day);
            if (stack != null) {
                inv.setItem(i, stack.clone());
            }
        }

        // Erst öffnen: ein dabei geschlossenes voriges Inventar wird nicht für diesen Editor gespeichert
        player.openInventory(inv);
        RewardEditSession.setEditing(player.getUniqueId(), season.getName(), premium);
    }
}
