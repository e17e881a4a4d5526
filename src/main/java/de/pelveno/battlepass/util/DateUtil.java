package de.pelveno.battlepass.util;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class DateUtil {

    // Tag der Season heute: der Starttag selbst ist Tag 1, der Tag davor Tag 0
    public static int getCurrentSeasonDay(LocalDate startDate) {
        return (int) ChronoUnit.DAYS.between(startDate, LocalDate.now()) + 1;
    }
}
