// Stand-in of the Bukkit API for this project: the real one cannot be had here.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
