package de.pelveno.battlepass.season;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SeasonManager {

    private final Map<String, Season> seasons = new HashMap<>();

    // Fügt Season ein
    public void addSeason(Season season) {
        seasons.put(season.getName(), season);
    }

    // Entfernt Season aus RAM
    public void removeSeason(String name) {
        seasons.remove(name);
    }

    // Holt Season per Name
    public Season getSeason(String name) {
        return seasons.get(name);
    }

    // Liefert alle Seasons
    public Collection<Season> getSeasons() {
        return seasons.values();
    }

    // Gibt die aktuell aktive Season zurück
    public Season getActiveSeason() {
        for (Season s : seasons.values()) {
            if (s.isActive()) return s;
        }
        return null;
    }

    // Setzt Season (nach Namen) auf aktiv, alle anderen auf inaktiv
    public void setActiveSeason(String name) {
        for (Season s : seasons.values()) {
            s.setActive(s.getName().equalsIgnoreCase(name));
        }
    }
}
