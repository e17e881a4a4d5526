/*
 * Keeps per-player battle pass state in players.yml under players.<uuid>: a premium flag and
 * per-day claimed flags for each season name, plus the player's last known name. loadAll must run
 * before any getter or setter, because config stays null until then. It either reads the file or,
 * when the file is missing, creates the data folder and writes an empty file. Setters change only
 * the in-memory configuration, so nothing reaches disk until saveAll is called.
 */
package de.pelveno.battlepass.data;

import de.pelveno.battlepass.BattlePassPlugin;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerDataStorage {

    private final BattlePassPlugin plugin;
    private final File file;
    private FileConfiguration config;

    public PlayerDataStorage(BattlePassPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "players.yml");
    }

    public void loadAll() {
        if (!file.exists()) {
            plugin.getDataFolder().mkdirs();
            config = new YamlConfiguration();
            saveAll();
            return;
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveAll() {
        try {
            config.save(file);
        } catch (IOException e) {
            // Write errors are only printed. The in-memory values stay as they are, and the next
            // saveAll writes them again.
            e.printStackTrace();
        }
    }

    /**
     * Returns a prefix that ends in a dot so the caller can append the day. For season S1, type
     * claimedFree and day 3, the full key is players.<uuid>.seasons.S1.claimedFree.3.
     */
    private String basePath(UUID uuid, String seasonName, String type) {
        return "players." + uuid.toString() + ".seasons." + seasonName + "." + type + ".";
    }

    public boolean hasPremium(UUID uuid, String seasonName) {
        String path = "players." + uuid.toString() + ".seasons." + seasonName + ".premium";
        // Players or seasons without an entry read as false.
        return config.getBoolean(path, false);
    }

    public void setPremium(UUID uuid, String seasonName, boolean value) {
        // Name‐Feld füllen
        String namePath = "players." + uuid.toString() + ".name";
        config.set(namePath, null);
        // Refreshes the stored name from the server's offline player record so entries in the file
        // can be matched to a player by name; the same two steps repeat in each setter.
        config.set(namePath, plugin.getServer().getOfflinePlayer(uuid).getName());

        String path = "players." + uuid.toString() + ".seasons." + seasonName + ".premium";
        config.set(path, value);
    }

    public boolean hasClaimedFree(UUID uuid, String seasonName, int day) {
        String path = basePath(uuid, seasonName, "claimedFree") + day;
        return config.getBoolean(path, false);
    }

    public void setClaimedFree(UUID uuid, String seasonName, int day, boolean value) {
        // Name‐Feld
        String namePath = "players." + uuid.toString() + ".name";
        config.set(namePath, null);
        config.set(namePath, plugin.getServer().getOfflinePlayer(uuid).getName());

        String path = basePath(uuid, seasonName, "claimedFree") + day;
        config.set(path, value);
    }

    public boolean hasClaimedPremium(UUID uuid, String seasonName, int day) {
        String path = basePath(uuid, seasonName, "claimedPremium") + day;
        return config.getBoolean(path, false);
    }

    public void setClaimedPremium(UUID uuid, String seasonName, int day, boolean value) {
        // Name‐Feld
        String namePath = "players." + uuid.toString() + ".name";
        config.set(namePath, null);
        config.set(namePath, plugin.getServer().getOfflinePlayer(uuid).getName());

        String path = basePath(uuid, seasonName, "claimedPremium") + day;
        config.set(path, value);
    }
}
