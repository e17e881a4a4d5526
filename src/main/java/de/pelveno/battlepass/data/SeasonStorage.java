/*
 * Reads and writes season definitions in seasons.yml. Each season sits under seasons.<key> with a
 * name, start date, active flag and two maps from day number to a Base64 item string, one for free
 * and one for premium rewards. loadSeasons builds Season objects and hands them to the given
 * SeasonManager. saveSeasons does the reverse: it rebuilds the whole seasons section from the
 * manager and then writes the file. ItemStackSerializer converts items in both directions.
 */
package de.pelveno.battlepass.data;

import de.pelveno.battlepass.BattlePassPlugin;
import de.pelveno.battlepass.season.Season;
import de.pelveno.battlepass.season.SeasonManager;
import de.pelveno.battlepass.util.ItemStackSerializer;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class SeasonStorage {

    private final BattlePassPlugin plugin;
    private final File file;
    private FileConfiguration config;

    public SeasonStorage(BattlePassPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "seasons.yml");
    }

    public void loadSeasons(SeasonManager manager) {
        // A missing file results in an empty file on disk and no seasons in the manager.
        if (!file.exists()) {
            plugin.getDataFolder().mkdirs();
            config = new YamlConfiguration();
            saveFile();  // leere Datei anlegen
            return;
        }
        config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = config.getConfigurationSection("seasons");
        if (root == null) return;

        for (String id : root.getKeys(false)) {
            ConfigurationSection section = root.getConfigurationSection(id);
            if (section == null) continue;

            // The stored name takes precedence over the section key, because saving may have
            // replaced dots in the key with spaces. A key of "Winter 1" with the name "Winter.1"
            // loads as "Winter.1".
            String name = section.getString("name", id);
            String dateString = section.getString("startDate");
            boolean active = section.getBoolean("active", false);
            // A section without a start date is skipped entirely, including its rewards.
            if (dateString == null) continue;

            // Expects ISO-8601 text as written by LocalDate.toString in saveSeasons; any other
            // text throws DateTimeParseException out of this method.
            LocalDate startDate = LocalDate.parse(dateString);
            Season season = new Season(name, startDate, active);

            ConfigurationSection freeSection = section.getConfigurationSection("freeRewards");
            if (freeSection != null) {
                for (String dayKey : freeSection.getKeys(false)) {
                    String base64 = freeSection.getString(dayKey);
                    if (base64 == null || base64.isEmpty()) continue;

                    ItemStack stack = ItemStackSerializer.itemStackFromBase64(base64);
                    // Entries the serializer cannot turn into a stack are dropped, as are empty
                    // strings.
                    if (stack != null) {
                        // Day numbers are written as YAML keys, so they read back as strings such
                        // as "3". A non-numeric key throws NumberFormatException.
                        int day = Integer.parseInt(dayKey);
                        season.setFreeReward(day, stack);
                    }
                }
            }

            ConfigurationSection premiumSection = section.getConfigurationSection("premiumRewards");
            if (premiumSection != null) {
                for (String dayKey : premiumSection.getKeys(false)) {
                    String base64 = premiumSection.getString(dayKey);
                    if (base64 == null || base64.isEmpty()) continue;

                    ItemStack stack = ItemStackSerializer.itemStackFromBase64(base64);
                    if (stack != null) {
                        int day = Integer.parseInt(dayKey);
                        season.setPremiumReward(day, stack);
                    }
                }
            }

            // Füge die Season zum Manager hinzu
            manager.addSeason(season);
        }
    }

    public void saveSeasons(SeasonManager manager) {
        // If loadSeasons never ran, a fresh configuration is used, so the file is rewritten with
        // only what the manager holds.
        if (config == null) config = new YamlConfiguration();

        // Vorherige Season‐Daten werden überschrieben/neu geschrieben:
        config.set("seasons", null);

        // Because the section was just cleared, seasons removed from the manager and rewards
        // cleared in the editor disappear from the file.
        for (Season season : manager.getSeasons()) {
            // Ein Punkt im Namen würde den Pfad teilen; Leerzeichen kommen in Befehlsargumenten nie vor
            String path = "seasons." + season.getName().replace('.', ' ') + ".";
            config.set(path + "name", season.getName());
            config.set(path + "startDate", season.getStartDate().toString());
            config.set(path + "active", season.isActive());

            // Free‐Rewards speichern
            Map<Integer, ItemStack> free = season.getFreeRewards();
            for (var entry : free.entrySet()) {
                ItemStack stack = entry.getValue();
                // Null and air stacks are skipped, so an emptied day gets no key and loads back as
                // having no reward.
                if (stack == null || stack.getType().isAir()) continue;
                String base64 = ItemStackSerializer.itemStackToBase64(stack);
                config.set(path + "freeRewards." + entry.getKey(), base64);
            }

            // Premium‐Rewards speichern
            Map<Integer, ItemStack> premium = season.getPremiumRewards();
            for (var entry : premium.entrySet()) {
                ItemStack stack = entry.getValue();
                if (stack == null || stack.getType().isAir()) continue;
                String base64 = ItemStackSerializer.itemStackToBase64(stack);
                config.set(path + "premiumRewards." + entry.getKey(), base64);
            }
        }
        // Writes once, after every season is set; I/O errors are only printed by saveFile.
        saveFile();
    }

    private void saveFile() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
