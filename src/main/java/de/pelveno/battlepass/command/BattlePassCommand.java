/*
 * Handles the /bp command and its tab completion. onCommand branches on the first argument.
 * "claim" resolves a target player, either the sender or a named online player, and hands off to
 * handleFreeClaim or handlePremiumClaim. "admin" requires battlepass.admin and dispatches to
 * season creation, deletion, premium grants, opening the reward editor, or activation. Season
 * state lives in the shared SeasonManager and claim or premium flags in PlayerDataStorage;
 * branches that change data save through the matching storage straight away.
 */
package de.pelveno.battlepass.command;

import de.pelveno.battlepass.BattlePassPlugin;
import de.pelveno.battlepass.data.PlayerDataStorage;
import de.pelveno.battlepass.data.SeasonStorage;
import de.pelveno.battlepass.gui.RewardEditGui;
import de.pelveno.battlepass.season.Season;
import de.pelveno.battlepass.season.SeasonManager;
import de.pelveno.battlepass.util.DateUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BattlePassCommand implements CommandExecutor, TabCompleter {

    /**
     * Used only to reach the season manager when activating a new season. As constructed in
     * BattlePassPlugin, this is the same manager held in seasonManager.
     */
    private final BattlePassPlugin plugin;
    private final SeasonManager seasonManager;
    private final PlayerDataStorage playerDataStorage;
    private final SeasonStorage seasonStorage;

    public BattlePassCommand(BattlePassPlugin plugin,
                             SeasonManager seasonManager,
                             PlayerDataStorage playerDataStorage,
                             SeasonStorage seasonStorage) {
        this.plugin = plugin;
        this.seasonManager = seasonManager;
        this.playerDataStorage = playerDataStorage;
        this.seasonStorage = seasonStorage;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch returns true, so Bukkit never adds its own usage message; all help text
        // comes from these sendMessage calls.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "/bp claim <free|premium> [Player]");
            sender.sendMessage(ChatColor.YELLOW + "/bp admin <...>");
            return true;
        }

        // /bp claim ...
        if (args[0].equalsIgnoreCase("claim")) {
            // Eigener Claim oder Fremd-Claim?
            Player target = null;

            // The argument count decides the target. Exactly 2 arguments, as in "/bp claim free",
            // means a self-claim. Exactly 3 means a claim for a named player. Anything else,
            // including "/bp claim" alone, gets the usage line before args[1] is read, so that
            // index is never out of bounds.
            if (args.length == 2) {
                // /bp claim free → eigener Claim
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "Konsole muss einen Spieler angeben: /bp claim <type> <player>");
                    return true;
                }
                target = (Player) sender;
            } else if (args.length == 3) {
                // /bp claim free Spieler → Fremd-Claim (Permission!)
                if (!sender.hasPermission("battlepass.claim.others")) {
                    sender.sendMessage(ChatColor.RED + "Du hast keine Berechtigung für Fremd-Claim.");
                    return true;
                }
                // Only online players are found here; an offline name yields null and the claim
                // stops.
                target = Bukkit.getPlayer(args[2]);
                if (target == null) {
                    sender.sendMessage(ChatColor.RED + "Spieler nicht gefunden.");
                    return true;
                }
            } else {
                sender.sendMessage(ChatColor.RED + "Verwendung: /bp claim <free|premium> [Player]");
                return true;
            }

            // free oder premium?
            if (args[1].equalsIgnoreCase("free")) {
                handleFreeClaim(target, sender);
                return true;
            } else if (args[1].equalsIgnoreCase("premium")) {
                handlePremiumClaim(target, sender);
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "Verwendung: /bp claim <free|premium> [Player]");
                return true;
            }
        }

        // /bp admin ...
        if (args[0].equalsIgnoreCase("admin")) {
            if (!sender.hasPermission("battlepass.admin")) {
                sender.sendMessage(ChatColor.RED + "Du hast keine Berechtigung.");
                return true;
            }

            if (args.length < 2) {
                // Hilfe anzeigen
                sendAdminHelp(sender);
                return true;
            }

            // /bp admin createseason <Name>
            if (args[1].equalsIgnoreCase("createseason")) {
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Verwendung: /bp admin createseason <Name>");
                    return true;
                }
                String seasonName = args[2];
                // Duplicate names are rejected before anything is created, so an existing season
                // and its rewards are never overwritten.
                if (seasonManager.getSeason(seasonName) != null) {
                    sender.sendMessage(ChatColor.RED + "Diese Season existiert bereits.");
                    return true;
                }
                // The new season is created with today's date. handleFreeClaim and
                // handlePremiumClaim later count reward days from the season's start date.
                Season s = new Season(seasonName, LocalDate.now(), false);
                seasonManager.addSeason(s);
                // neue Season aktivieren
                plugin.getSeasonManager().setActiveSeason(seasonName);

                // Saved right after creation and activation, so the new season is persisted
                // without waiting for shutdown.
                seasonStorage.saveSeasons(seasonManager);
                sender.sendMessage(ChatColor.GREEN + "Season " + seasonName + " wurde erstellt und aktiviert.");
                return true;
            }

            // /bp admin deleteseason <Name>
            if (args[1].equalsIgnoreCase("deleteseason")) {
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Verwendung: /bp admin deleteseason <Name>");
                    return true;
                }
                String seasonName = args[2];
                if (seasonManager.getSeason(seasonName) == null) {
                    sender.sendMessage(ChatColor.RED + "Diese Season existiert nicht.");
                    return true;
                }
                // The existence check above ensures removeSeason is only called for a known name;
                // the remaining seasons are saved at once.
                seasonManager.removeSeason(seasonName);
                seasonStorage.saveSeasons(seasonManager);
                sender.sendMessage(ChatColor.GREEN + "Season " + seasonName + " wurde gelöscht.");
                return true;
            }

            // /bp admin givepremium / revokepremium
            if (args[1].equalsIgnoreCase("givepremium") || args[1].equalsIgnoreCase("revokepremium")) {
                // /bp admin givepremium <Spieler> [Season]
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Verwendung: /bp admin " + args[1] + " <Spieler> [Season]");
                    return true;
                }
                String targetName = args[2];
                String seasonName = null;
                // An explicit fourth argument wins; otherwise the active season's name is used.
                // Example: "/bp admin givepremium <name>" while season "S1" is active gives
                // seasonName "S1". Either way the name must resolve in the manager, or nothing is
                // written.
                if (args.length >= 4) {
                    seasonName = args[3];
                } else {
                    // wenn keine Season angegeben, nimm aktive
                    Season active = seasonManager.getActiveSeason();
                    if (active != null) {
                        seasonName = active.getName();
                    }
                }
                if (seasonName == null || seasonManager.getSeason(seasonName) == null) {
                    sender.sendMessage(ChatColor.RED + "Season wurde nicht gefunden oder ist nicht aktiv.");
                    return true;
                }

                // An exact online match gives the UUID directly. Otherwise Bukkit's
                // getOfflinePlayer returns an object for any name, so a UUID is produced even for
                // a player who has never joined.
                Player target = Bukkit.getPlayerExact(targetName);
                UUID uuid;
                if (target != null) {
                    uuid = target.getUniqueId();
                } else {
                    uuid = Bukkit.getOfflinePlayer(targetName).getUniqueId();
                }

                // One setPremium call serves both subcommands: true for givepremium, false for
                // revokepremium. saveAll then writes all player data at once.
                boolean give = args[1].equalsIgnoreCase("givepremium");
                playerDataStorage.setPremium(uuid, seasonName, give);
                playerDataStorage.saveAll();

                sender.sendMessage(ChatColor.GREEN + "Premium-Pass für " + targetName + " in Season "
                        + seasonName + " " + (give ? "gesetzt" : "entfernt") + ".");
                return true;
            }

            // /bp admin edit rewards|premiumrewards <Season>
            if (args[1].equalsIgnoreCase("edit")) {
                // The console check comes before the argument count, so the console always gets
                // the player-only message, even with too few arguments.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "Nur Spieler können GUIs öffnen.");
                    return true;
                }
                if (args.length < 4) {
                    sender.sendMessage(ChatColor.RED + "Verwendung: /bp admin edit <rewards|premiumrewards> <Season>");
                    return true;
                }
                String type = args[2];
                String seasonName = args[3];
                Season season = seasonManager.getSeason(seasonName);
                if (season == null) {
                    sender.sendMessage(ChatColor.RED + "Season wurde nicht gefunden.");
                    return true;
                }
                Player player = (Player) sender;
                // The boolean picks the reward track: false opens the free rewards, true the
                // premium rewards of the same season.
                if (type.equalsIgnoreCase("rewards")) {
                    RewardEditGui.openRewardEditor(player, season, false);
                    return true;
                } else if (type.equalsIgnoreCase("premiumrewards")) {
                    RewardEditGui.openRewardEditor(player, season, true);
                    return true;
                } else {
                    player.sendMessage(ChatColor.RED + "Unbekannter Typ. Nutze rewards oder premiumrewards.");
                    return true;
                }
            }

            // /bp admin seasonset <Season> → bereits vorhandene Season aktiv setzen
            if (args[1].equalsIgnoreCase("seasonset")) {
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Verwendung: /bp admin seasonset <Season>");
                    return true;
                }
                String seasonName = args[2];
                // Only an existing season can be activated; activation itself is delegated to
                // SeasonManager.
                Season s = seasonManager.getSeason(seasonName);
                if (s == null) {
                    sender.sendMessage(ChatColor.RED + "Season wurde nicht gefunden.");
                    return true;
                }
                seasonManager.setActiveSeason(seasonName);
                seasonStorage.saveSeasons(seasonManager);
                sender.sendMessage(ChatColor.GREEN + "Season " + seasonName + " ist jetzt aktiv.");
                return true;
            }

            // Wenn nichts passt:
            sendAdminHelp(sender);
            return true;
        }

        sender.sendMessage(ChatColor.RED + "Unbekanntes Unterkommando.");
        return true;
    }

    /**
     * Called only from onCommand, which guarantees a non-null target. Checks run in a fixed order:
     * permission, active season, day range, earlier claim, configured reward. Each failure is
     * reported to the sender when claiming for someone else, and to the target otherwise. For a
     * self-claim, target is the sender cast to Player, so the reference comparison sender !=
     * target is false.
     */
    private void handleFreeClaim(Player target, CommandSender sender) {
        if (!target.hasPermission("battlepass.claim.free")) {
            // target hat keine Rechte
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Der Spieler hat keine Berechtigung.");
            } else {
                target.sendMessage(ChatColor.RED + "Du hast keine Berechtigung.");
            }
            return;
        }

        Season active = seasonManager.getActiveSeason();
        if (active == null) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Es ist keine Season aktiv.");
            } else {
                target.sendMessage(ChatColor.RED + "Es ist keine Season aktiv.");
            }
            return;
        }

        // The day number comes from DateUtil, relative to the active season's start date. Only 1
        // through 54 are accepted, so day 0 or 55 is rejected before storage is touched.
        int currentDay = DateUtil.getCurrentSeasonDay(active.getStartDate());
        if (currentDay < 1 || currentDay > 54) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Es gibt heute keine Belohnung.");
            } else {
                target.sendMessage(ChatColor.RED + "Es gibt heute keine Belohnung.");
            }
            return;
        }

        UUID uuid = target.getUniqueId();
        String seasonName = active.getName();

        // Claims are tracked per UUID, season name and day number. The same day's reward cannot be
        // taken twice, but the next day's number allows a new claim.
        if (playerDataStorage.hasClaimedFree(uuid, seasonName, currentDay)) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Der Spieler hat die heutige Free-Belohnung bereits abgeholt.");
            } else {
                target.sendMessage(ChatColor.RED + "Du hast die heutige Free-Belohnung bereits abgeholt.");
            }
            return;
        }

        ItemStack reward = active.getFreeReward(currentDay);
        if (reward == null) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Für heute ist keine Free-Belohnung konfiguriert.");
            } else {
                target.sendMessage(ChatColor.RED + "Für heute ist keine Free-Belohnung konfiguriert.");
            }
            return;
        }

        // Belohnung ins Inventar legen, was nicht mehr passt, vor die Füße
        target.getInventory().addItem(reward.clone()).values()
                .forEach(rest -> target.getWorld().dropItemNaturally(target.getLocation(), rest));

        // claimen
        playerDataStorage.setClaimedFree(uuid, seasonName, currentDay, true);
        playerDataStorage.saveAll();

        target.sendMessage(ChatColor.GREEN + "Du hast deine Free-Belohnung für heute erhalten.");
        if (sender != target) {
            sender.sendMessage(ChatColor.GREEN + "Belohnung für " + target.getName() + " erfolgreich geclaimt.");
        }
    }

    /**
     * Follows the same order as handleFreeClaim, but with no battlepass.claim.free check. Instead,
     * the target needs either the battlepass.premium permission or a stored premium flag for the
     * active season, as set by givepremium. The active season is resolved first because that flag
     * is looked up by season name.
     */
    private void handlePremiumClaim(Player target, CommandSender sender) {
        Season active = seasonManager.getActiveSeason();
        if (active == null) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Es ist keine Season aktiv.");
            } else {
                target.sendMessage(ChatColor.RED + "Es ist keine Season aktiv.");
            }
            return;
        }

        UUID uuid = target.getUniqueId();
        String seasonName = active.getName();

        if (!target.hasPermission("battlepass.premium") &&
                !playerDataStorage.hasPremium(uuid, seasonName)) {
            // Hat weder Permission noch Eintrag in playerdata
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Der Spieler hat keinen Premium BattlePass.");
            } else {
                target.sendMessage(ChatColor.RED + "Du hast keinen Premium BattlePass.");
            }
            return;
        }

        // Uses the same 1 through 54 day window as free claims.
        int currentDay = DateUtil.getCurrentSeasonDay(active.getStartDate());
        if (currentDay < 1 || currentDay > 54) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Es gibt heute keine Belohnung.");
            } else {
                target.sendMessage(ChatColor.RED + "Es gibt heute keine Belohnung.");
            }
            return;
        }

        if (playerDataStorage.hasClaimedPremium(uuid, seasonName, currentDay)) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Der Spieler hat die heutige Premium-Belohnung bereits abgeholt.");
            } else {
                target.sendMessage(ChatColor.RED + "Du hast die heutige Premium-Belohnung bereits abgeholt.");
            }
            return;
        }

        ItemStack reward = active.getPremiumReward(currentDay);
        if (reward == null) {
            if (sender != target) {
                sender.sendMessage(ChatColor.RED + "Für heute ist keine Premium-Belohnung konfiguriert.");
            } else {
                target.sendMessage(ChatColor.RED + "Für heute ist keine Premium-Belohnung konfiguriert.");
            }
            return;
        }

        // Belohnung ins Inventar legen, was nicht mehr passt, vor die Füße
        target.getInventory().addItem(reward.clone()).values()
                .forEach(rest -> target.getWorld().dropItemNaturally(target.getLocation(), rest));

        // claimen
        playerDataStorage.setClaimedPremium(uuid, seasonName, currentDay, true);
        playerDataStorage.saveAll();

        target.sendMessage(ChatColor.GREEN + "Du hast deine Premium-Belohnung für heute erhalten.");
        if (sender != target) {
            sender.sendMessage(ChatColor.GREEN + "Premium-Belohnung für " + target.getName() + " erfolgreich geclaimt.");
        }
    }

    /**
     * Shown when an admin types no subcommand or an unknown one.
     */
    private void sendAdminHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "/bp admin createseason <Name>");
        sender.sendMessage(ChatColor.YELLOW + "/bp admin deleteseason <Name>");
        sender.sendMessage(ChatColor.YELLOW + "/bp admin edit rewards <Season>");
        sender.sendMessage(ChatColor.YELLOW + "/bp admin edit premiumrewards <Season>");
        sender.sendMessage(ChatColor.YELLOW + "/bp admin seasonset <Season>");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions depend on the argument position. "admin" is offered at the first position
        // only to senders holding battlepass.admin.
        if (args.length == 1) {
            List<String> subs = new ArrayList<>();
            subs.add("claim");
            if (sender.hasPermission("battlepass.admin")) {
                subs.add("admin");
            }
            return filter(subs, args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("claim")) {
            List<String> subs = new ArrayList<>();
            subs.add("free");
            subs.add("premium");
            return filter(subs, args[1]);
        }
        // Without the admin permission, no admin arguments are suggested at any position.
        if (args.length >= 2 && args[0].equalsIgnoreCase("admin")) {
            if (!sender.hasPermission("battlepass.admin")) {
                return Collections.emptyList();
            }
            if (args.length == 2) {
                List<String> subs = new ArrayList<>();
                subs.add("createseason");
                subs.add("deleteseason");
                subs.add("givepremium");
                subs.add("revokepremium");
                subs.add("edit");
                subs.add("seasonset");
                return filter(subs, args[1]);
            }
            // At the third position, the suggestions depend on the subcommand: online player names
            // for premium grants, reward track names for edit, and season names for seasonset and
            // deleteseason.
            if (args.length == 3) {
                if (args[1].equalsIgnoreCase("givepremium") ||
                        args[1].equalsIgnoreCase("revokepremium")) {
                    // schlage Spieler vor
                    List<String> players = new ArrayList<>();
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        players.add(p.getName());
                    }
                    return filter(players, args[2]);
                }
                if (args[1].equalsIgnoreCase("edit")) {
                    List<String> subs = new ArrayList<>();
                    subs.add("rewards");
                    subs.add("premiumrewards");
                    return filter(subs, args[2]);
                }
                if (args[1].equalsIgnoreCase("seasonset") ||
                        args[1].equalsIgnoreCase("deleteseason")) {
                    List<String> seasons = new ArrayList<>();
                    for (Season s : seasonManager.getSeasons()) {
                        seasons.add(s.getName());
                    }
                    return filter(seasons, args[2]);
                }
            }
            // At the fourth position, edit and the premium subcommands take a season name, so all
            // known seasons are offered.
            if (args.length == 4) {
                if (args[1].equalsIgnoreCase("edit")) {
                    List<String> seasons = new ArrayList<>();
                    for (Season s : seasonManager.getSeasons()) {
                        seasons.add(s.getName());
                    }
                    return filter(seasons, args[3]);
                }
                if (args[1].equalsIgnoreCase("givepremium") ||
                        args[1].equalsIgnoreCase("revokepremium")) {
                    List<String> seasons = new ArrayList<>();
                    for (Season s : seasonManager.getSeasons()) {
                        seasons.add(s.getName());
                    }
                    return filter(seasons, args[3]);
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Keeps the entries whose lowercase form starts with the lowercase token. Example: token "Pr"
     * over [free, premium] becomes "pr" and leaves [premium]. A null or empty token returns the
     * given list itself, not a copy.
     */
    private List<String> filter(List<String> all, String token) {
        if (token == null || token.isEmpty()) {
            return all;
        }
        List<String> result = new ArrayList<>();
        String lower = token.toLowerCase();
        for (String s : all) {
            if (s.toLowerCase().startsWith(lower)) {
                result.add(s);
            }
        }
        return result;
    }
}
