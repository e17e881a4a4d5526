/*
 * Writes a reward editor's contents back into its season when the editing player closes an
 * inventory. A close counts only when RewardEditSession holds an entry for that player. The entry
 * names the season and says whether premium or free rewards are being edited. Each of the 54 slots
 * maps to day slot + 1, after which all seasons are saved and the entry is removed.
 */
package de.pelveno.battlepass.gui;

import de.pelveno.battlepass.data.SeasonStorage;
import de.pelveno.battlepass.season.Season;
import de.pelveno.battlepass.season.SeasonManager;

import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class RewardEditListener implements Listener {

    private final SeasonManager seasonManager;
    private final SeasonStorage seasonStorage;

    public RewardEditListener(SeasonManager seasonManager, SeasonStorage seasonStorage) {
        this.seasonManager = seasonManager;
        this.seasonStorage = seasonStorage;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        try {
            if (!(event.getPlayer() instanceof Player player))
                return;
            UUID uuid = player.getUniqueId();
            // A player without a session is closing some other inventory and is ignored.
            RewardEditSession.SessionData data = RewardEditSession.getSession(uuid);
            if (data == null)
                return;

            Inventory inv = event.getInventory();
            Season season = seasonManager.getSeason(data.getSeasonName());
            // If the season was removed while the editor was open, the session is dropped and
            // nothing is saved.
            if (season == null) {
                RewardEditSession.clearSession(uuid);
                return;
            }

            for (int i = 0; i < 54; i++) {
                ItemStack stack = inv.getItem(i);
                int day = i + 1;

                // An empty slot deletes that day's reward, so emptying a slot in the editor
                // removes the reward instead of leaving the old one.
                if (stack == null || stack.getType().isAir()) {
                    // Null oder Luft? → Reward löschen
                    if (data.isPremium())
                        season.clearPremiumReward(day);
                    else
                        season.clearFreeReward(day);
                    continue;
                }

                // Stack kopieren und in Season setzen
                ItemStack copy = stack.clone();
                // The clone made above keeps the stored reward independent of the item objects in
                // the closed inventory.
                if (data.isPremium())
                    season.setPremiumReward(day, copy);
                else
                    season.setFreeReward(day, copy);
            }

            // Nach allen Änderungen speichern
            seasonStorage.saveSeasons(seasonManager);
            // Cleared after saving so that the player's next, unrelated inventory close is
            // ignored.
            RewardEditSession.clearSession(uuid);

        } catch (Exception e) {
            // Fehler loggen, damit das Ereignis nicht komplett crasht
            Bukkit.getLogger().log(Level.SEVERE, "Fehler beim Speichern der BattlePass Rewards", e);
        }
    }
}
