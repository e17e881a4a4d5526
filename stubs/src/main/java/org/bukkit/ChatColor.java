// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'),
    GOLD('6'),
    GREEN('a'),
    RED('c'),
    YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
