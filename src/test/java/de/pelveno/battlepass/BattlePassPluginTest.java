/*
 * Drives the battle pass plug-in end to end: each test builds a StandInServer over a JUnit
 * temporary folder, feeds it console lines, and compares the printed text, prefixed by who
 * received it, with what is expected. All output goes to one buffer that run clears before each
 * batch, so each assertion sees only what its own batch printed. State carries over only through
 * the server and the YAML files under plugins/BattlePass, which tests read directly or rewrite
 * between a stop and a new start. Season days are moved by rewriting startDate, not by changing
 * the clock.
 */
package de.pelveno.battlepass;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Each test loads the plug-in from the test class path into the stand-in server, in a fresh
 * folder, and plays the actions of its console program.
 */
class BattlePassPluginTest {

    // Season S1, made today: DIAMOND x3 for day 1 and EMERALD x2 for day 2 of the free track
    private static final String[] SEASON = {"join Admin", "op Admin", "join Alex",
            "Admin /bp admin createseason S1", "Admin /bp admin edit rewards S1",
            "Admin put 0 DIAMOND 3", "Admin put 1 EMERALD 2", "Admin close"};
    /**
     * Puts GOLD_INGOT x5 in slot 0, the day-1 slot of the premium track; it needs SEASON to have
     * run first, since S1 and an opped Admin must already exist.
     */
    private static final String[] PREMIUM = {"Admin /bp admin edit premiumrewards S1",
            "Admin put 0 GOLD_INGOT 5", "Admin close"};

    /**
     * JUnit gives each test a new empty folder as the server's root, so no files leak between
     * tests.
     */
    @TempDir
    Path dir;
    /**
     * One buffer for the whole test, kept across restarts: start wraps it in a new autoflushing
     * UTF-8 PrintStream each time.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * A new server over the same folder reads the files an earlier run left; what the start lines
     * print is dropped, since the next run resets the buffer.
     */
    private void start(String... lines) throws Exception {
        server = new StandInServer(dir.toFile(), new PrintStream(output, true, UTF_8));
        server.load(getClass().getClassLoader());
        run(lines);
    }

    /**
     * Clearing first means the result holds only these lines' output, e.g. run("Alex inv") gives
     * just the inventory line even after earlier claims.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(UTF_8);
    }

    // Fills all 36 slots of the player's own inventory with stone
    private void fillInventory(String player) {
        for (int slot = 0; slot < 36; slot++) {
            run(player + " put " + slot + " STONE 1");
        }
    }

    private Path file(String name) {
        return dir.resolve("plugins/BattlePass/" + name);
    }

    /**
     * Loads seasons.yml from disk on each call, so it shows what the plug-in last saved.
     */
    private YamlConfiguration seasons() {
        return YamlConfiguration.loadConfiguration(file("seasons.yml").toFile());
    }

    // Stops, sets the start date in seasons.yml to the given days ago and starts again
    private void restartWithStartDate(int daysAgo) throws Exception {
        server.stop();
        Files.writeString(file("seasons.yml"), Files.readString(file("seasons.yml"))
                .replaceAll("startDate: '.*'", "startDate: '" + LocalDate.now().minusDays(daysAgo) + "'"));
        // Only Alex rejoins; Admin is neither back nor opped afterwards.
        start("join Alex");
    }

    @Test
    void startMakesFilesAndRestartKeepsSeasonsRewardsAndClaims() throws Exception {
        start();
        assertTrue(Files.exists(file("config.yml")) && Files.exists(file("seasons.yml")) && Files.exists(file("players.yml")));
        run(SEASON);
        run("Alex /bp claim free");
        server.stop();
        start("join Admin", "op Admin", "join Alex");
        // The editor lists only filled slots as index=TYPE xAmount, so this proves both rewards
        // were read back after the restart.
        assertEquals("[Admin] opens §6Free Rewards: S1: 0=DIAMOND x3 1=EMERALD x2\n", run("Admin /bp admin edit rewards S1"));
        // Refused because the claim made before the restart was stored in players.yml and read
        // back.
        assertEquals("[Alex] §cDu hast die heutige Free-Belohnung bereits abgeholt.\n", run("Alex /bp claim free"));
    }

    @Test
    void bpAloneShowsUsage() throws Exception {
        start("join Alex");
        assertEquals("[Alex] §e/bp claim <free|premium> [Player]\n[Alex] §e/bp admin <...>\n", run("Alex /bp"));
    }

    @Test
    void claimFreeGivesTheRewardOfSlotZeroOnTheFirstDay() throws Exception {
        start(SEASON);
        assertEquals("[Alex] §aDu hast deine Free-Belohnung für heute erhalten.\n", run("Alex /bp claim free"));
        assertEquals("[Alex] inventory: 0=DIAMOND x3\n", run("Alex inv"));
        assertTrue(Files.readString(file("players.yml")).contains("claimedFree"));
        // With a full inventory, the reward is dropped at the player's feet
        restartWithStartDate(1);
        fillInventory("Alex");
        // startsWith, because the success message follows the drop line.
        assertTrue(run("Alex /bp claim free").startsWith("[world] EMERALD x2 dropped\n"));
    }

    @Test
    void claimPremiumWithThePermission() throws Exception {
        start(SEASON);
        run(PREMIUM);
        // The permission alone allows a premium claim, without givepremium.
        run("perm Alex battlepass.premium true");
        assertEquals("[Alex] §aDu hast deine Premium-Belohnung für heute erhalten.\n", run("Alex /bp claim premium"));
        assertEquals("[Alex] inventory: 0=GOLD_INGOT x5\n", run("Alex inv"));
        run("join Bob", "perm Bob battlepass.premium true");
        fillInventory("Bob");
        assertTrue(run("Bob /bp claim premium").startsWith("[world] GOLD_INGOT x5 dropped\n"));
    }

    @Test
    void claimForAnotherPlayer() throws Exception {
        start(SEASON);
        // The player's line comes before the console's confirmation.
        assertEquals("[Alex] §aDu hast deine Free-Belohnung für heute erhalten.\n"
                + "[console] §aBelohnung für Alex erfolgreich geclaimt.\n", run("console /bp claim free Alex"));
        assertEquals("[Alex] inventory: 0=DIAMOND x3\n", run("Alex inv"));
    }

    @Test
    void createSeasonStartsTodayAndActivatesIt() throws Exception {
        start("join Admin", "op Admin");
        assertEquals("[Admin] §aSeason S1 wurde erstellt und aktiviert.\n", run("Admin /bp admin createseason S1"));
        // Stored as the ISO text of LocalDate, the form restartWithStartDate rewrites.
        assertEquals(LocalDate.now().toString(), seasons().getString("seasons.S1.startDate"));
        assertTrue(seasons().getBoolean("seasons.S1.active", false));
    }

    @Test
    void deleteSeason() throws Exception {
        start(SEASON);
        assertEquals("[Admin] §aSeason S1 wurde gelöscht.\n", run("Admin /bp admin deleteseason S1"));
        // No text in seasons.yml may still name S1, so the whole entry with both tracks is gone.
        assertFalse(Files.readString(file("seasons.yml")).contains("S1"));
        assertEquals("[Alex] §cEs ist keine Season aktiv.\n", run("Alex /bp claim free"));
    }

    @Test
    void givePremiumLetsClaimAndRevokePremiumStops() throws Exception {
        start(SEASON);
        run(PREMIUM);
        // With no season argument the active season, here S1, is used, as the reply names it.
        assertEquals("[Admin] §aPremium-Pass für Alex in Season S1 gesetzt.\n", run("Admin /bp admin givepremium Alex"));
        assertEquals("[Alex] §aDu hast deine Premium-Belohnung für heute erhalten.\n", run("Alex /bp claim premium"));
        run("Admin /bp admin revokepremium Alex S1");
        // revokepremium keeps Alex's entry and stores premium: false rather than removing it.
        assertTrue(Files.readString(file("players.yml")).contains("premium: false"));
        // Alex never had the battlepass.premium permission, so the cleared flag alone decides the
        // refusal.
        assertEquals("[Alex] §cDu hast keinen Premium BattlePass.\n", run("Alex /bp claim premium"));
    }

    @Test
    void editorSavesBothTracksWhenClosed() throws Exception {
        start(SEASON);
        // take 1 empties slot 1, EMERALD's day 2, and put 5 fills slot 5.
        run("Admin /bp admin edit rewards S1", "Admin take 1", "Admin put 5 STONE 1", "Admin close");
        run(PREMIUM);
        // Keys are slot plus one, the season day: slot 0 is saved as 1, slot 5 as 6, and the
        // emptied slot 1 leaves no key 2.
        assertEquals(Set.of("1", "6"), seasons().getConfigurationSection("seasons.S1.freeRewards").getKeys(false));
        assertEquals(Set.of("1"), seasons().getConfigurationSection("seasons.S1.premiumRewards").getKeys(false));
        assertEquals("[Admin] opens §5Premium Rewards: S1: 0=GOLD_INGOT x5\n", run("Admin /bp admin edit premiumrewards S1"));
        // Opening the other track's editor closes this one first; each keeps its own items
        run("Admin put 1 IRON_INGOT 4", "Admin /bp admin edit rewards S1", "Admin put 2 BREAD 1", "Admin close");
        // IRON_INGOT x4 was saved though close was never sent to the premium editor; opening the
        // free editor closed it.
        assertEquals("[Admin] opens §5Premium Rewards: S1: 0=GOLD_INGOT x5 1=IRON_INGOT x4\n", run("Admin /bp admin edit premiumrewards S1"));
        // BREAD in slot 2 adds day 3 next to days 1 and 6.
        assertEquals(Set.of("1", "3", "6"), seasons().getConfigurationSection("seasons.S1.freeRewards").getKeys(false));
    }

    @Test
    void seasonSetActivatesAnExistingSeason() throws Exception {
        start(SEASON);
        // createseason activates S2; seasonset S1 must then leave S1 active and S2 inactive, as
        // checked below.
        run("Admin /bp admin createseason S2");
        assertEquals("[Admin] §aSeason S1 ist jetzt aktiv.\n", run("Admin /bp admin seasonset S1"));
        assertTrue(seasons().getBoolean("seasons.S1.active", false));
        // Default true, so a missing key fails the check instead of passing as false.
        assertFalse(seasons().getBoolean("seasons.S2.active", true));
        assertEquals("[Alex] §aDu hast deine Free-Belohnung für heute erhalten.\n", run("Alex /bp claim free"));
    }

    @Test
    void tabCompletion() throws Exception {
        start(SEASON);
        // The trailing space leaves an empty last argument, so all options the sender may use are
        // offered.
        assertEquals("[Admin] [claim, admin]\n", run("Admin tab /bp "));
        assertEquals("[Admin] [premium]\n", run("Admin tab /bp claim p"));
        assertEquals("[Admin] [createseason, deleteseason, givepremium, revokepremium, edit, seasonset]\n",
                run("Admin tab /bp admin "));
        // Names are matched by prefix, so Al gives Alex and not Admin.
        assertEquals("[Admin] [Alex]\n", run("Admin tab /bp admin givepremium Al"));
        assertEquals("[Admin] [S1]\n", run("Admin tab /bp admin edit premiumrewards "));
    }

    @Test
    void tabCompletionWithoutAdminPermission() throws Exception {
        start("join Alex");
        assertEquals("[Alex] [claim]\n", run("Alex tab /bp "));
        // Without op, admin is neither offered nor completed past.
        assertEquals("[Alex] []\n", run("Alex tab /bp admin "));
    }

    @Test
    void dayWindowCountsTheStartDateAsDayOneUpToDay54() throws Exception {
        start(SEASON);
        // Started yesterday, today is day 2 (one day between plus one), which pays slot 1's
        // EMERALD.
        restartWithStartDate(1);
        run("Alex /bp claim free");
        assertEquals("[Alex] inventory: 0=EMERALD x2\n", run("Alex inv"));
        // 54 days ago makes today day 55, one past the last day that gives a reward.
        restartWithStartDate(54);
        assertEquals("[Alex] §cEs gibt heute keine Belohnung.\n", run("Alex /bp claim free"));
    }

    @Test
    void claimsRefusedToThePlayer() throws Exception {
        start("join Alex");
        // Checked before SEASON runs, when no season exists yet.
        assertEquals("[Alex] §cEs ist keine Season aktiv.\n", run("Alex /bp claim free"));
        run(SEASON);
        run("Alex /bp claim free");
        assertEquals("[Alex] §cDu hast die heutige Free-Belohnung bereits abgeholt.\n", run("Alex /bp claim free"));
        assertEquals("[Alex] §cDu hast keinen Premium BattlePass.\n", run("Alex /bp claim premium"));
        run("perm Alex battlepass.premium true");
        // With the permission, the refusal moves on to the empty premium track, since SEASON sets
        // only free rewards.
        assertEquals("[Alex] §cFür heute ist keine Premium-Belohnung konfiguriert.\n", run("Alex /bp claim premium"));
        // Alex claimed free without any perm line, so Bob needs the node set false explicitly to
        // be refused.
        run("join Bob", "perm Bob battlepass.claim.free false");
        assertEquals("[Bob] §cDu hast keine Berechtigung.\n", run("Bob /bp claim free"));
    }

    @Test
    void claimsForOthersRefused() throws Exception {
        start(SEASON);
        // Claiming for another player needs a permission Alex lacks, even though the target Admin
        // is online.
        assertEquals("[Alex] §cDu hast keine Berechtigung für Fremd-Claim.\n", run("Alex /bp claim free Admin"));
        assertEquals("[console] §cSpieler nicht gefunden.\n", run("console /bp claim free Nobody"));
        // startsWith, since the message goes on past this text.
        assertTrue(run("console /bp claim free").startsWith("[console] §cKonsole muss einen Spieler angeben"));
        run("join Bob", "perm Bob battlepass.claim.free false");
        // The target's own permission is checked too when the console claims for it.
        assertEquals("[console] §cDer Spieler hat keine Berechtigung.\n", run("console /bp claim free Bob"));
    }

    @Test
    void adminRefusals() throws Exception {
        start(SEASON);
        // Alex is not op, so S2 is not created.
        assertEquals("[Alex] §cDu hast keine Berechtigung.\n", run("Alex /bp admin createseason S2"));
        assertEquals("[Admin] §cDiese Season existiert bereits.\n", run("Admin /bp admin createseason S1"));
        assertEquals("[Admin] §cDiese Season existiert nicht.\n", run("Admin /bp admin deleteseason S2"));
        assertEquals("[Admin] §cSeason wurde nicht gefunden.\n", run("Admin /bp admin seasonset S2"));
        assertEquals("[Admin] §cSeason wurde nicht gefunden.\n", run("Admin /bp admin edit rewards S2"));
        assertEquals("[Admin] §cSeason wurde nicht gefunden oder ist nicht aktiv.\n", run("Admin /bp admin givepremium Alex S2"));
        // The editor is a GUI, so the console is refused even for an existing season.
        assertEquals("[console] §cNur Spieler können GUIs öffnen.\n", run("console /bp admin edit rewards S1"));
        // None of the refused commands left a season behind.
        assertEquals(Set.of("S1"), seasons().getConfigurationSection("seasons").getKeys(false));
    }

    @Test
    void givePremiumToANameThatNeverJoined() throws Exception {
        start(SEASON);
        run(PREMIUM);
        // A name that never joined is accepted, and the pass is in place once Steve first joins.
        assertEquals("[Admin] §aPremium-Pass für Steve in Season S1 gesetzt.\n", run("Admin /bp admin givepremium Steve"));
        run("join Steve");
        assertEquals("[Steve] §aDu hast deine Premium-Belohnung für heute erhalten.\n", run("Steve /bp claim premium"));
    }
}
