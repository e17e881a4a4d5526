/*
 * Sets up the battle pass on server start. It makes sure the default config exists, creates the
 * season and player-data stores, and loads saved seasons into a fresh SeasonManager and all player
 * data. It then wires the /bp command and the reward-edit listener to those same shared objects.
 * On shutdown it writes both stores back.
 */
package de.pelveno.battlepass;

import de.pelveno.battlepass.command.BattlePassCommand;
import de.pelveno.battlepass.data.PlayerDataStorage;
import de.pelveno.battlepass.data.SeasonStorage;
import de.pelveno.battlepass.gui.RewardEditListener;
import de.pelveno.battlepass.season.SeasonManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BattlePassPlugin extends JavaPlugin {

    /**
     * Assigned in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static BattlePassPlugin instance;
    private SeasonManager seasonManager;
    private SeasonStorage seasonStorage;
    private PlayerDataStorage playerDataStorage;

    @Override
    public void onEnable() {
        instance = this;

        // Config-Datei sicherstellen (config.yml im Plugin-Ordner)
        saveDefaultConfig();

        // Speicher initialisieren
        seasonStorage = new SeasonStorage(this);
        playerDataStorage = new PlayerDataStorage(this);

        seasonManager = new SeasonManager();

        // Daten laden
        seasonStorage.loadSeasons(seasonManager);
        playerDataStorage.loadAll();

        // Kommando registrieren
        BattlePassCommand commandExecutor = new BattlePassCommand(this, seasonManager, playerDataStorage, seasonStorage);
        // getCommand returns null when "bp" is not declared in the plugin descriptor. In that case
        // registration is skipped instead of throwing.
        if (getCommand("bp") != null) {
            getCommand("bp").setExecutor(commandExecutor);
            getCommand("bp").setTabCompleter(commandExecutor);
        }

        // GUI-Listener registrieren
        Bukkit.getPluginManager().registerEvents(new RewardEditListener(seasonManager, seasonStorage), this);
    }

    @Override
    public void onDisable() {
        // Speichern bei Stop
        seasonStorage.saveSeasons(seasonManager);
        playerDataStorage.saveAll();
    }

    public static BattlePassPlugin getInstance() {
        return instance;
    }

    public SeasonManager getSeasonManager() {
        return seasonManager;
    }

    public PlayerDataStorage getPlayerDataStorage() {
        return playerDataStorage;
    }
}
