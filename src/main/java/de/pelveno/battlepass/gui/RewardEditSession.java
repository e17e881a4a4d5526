/*
 * Tracks, per player UUID, which season's reward editor that player has open and whether it shows
 * premium or free rewards. The map is static and shared by every caller. setEditing replaces any
 * earlier entry for the same player, and clearSession ends it.
 */
package de.pelveno.battlepass.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardEditSession {
    private static final Map<UUID, SessionData> sessions = new HashMap<>();

    public static void setEditing(UUID uuid, String seasonName, boolean premium) {
        sessions.put(uuid, new SessionData(seasonName, premium));
    }

    public static SessionData getSession(UUID uuid) {
        return sessions.get(uuid);
    }

    public static void clearSession(UUID uuid) {
        sessions.remove(uuid);
    }

    public static class SessionData {
        private final String seasonName;
        private final boolean premium;

        public SessionData(String seasonName, boolean premium) {
            this.seasonName = seasonName;
            this.premium = premium;
        }

        public String getSeasonName() { return seasonName; }
        public boolean isPremium() { return premium; }
    }
}
