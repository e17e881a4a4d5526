// Stand-in of a Minecraft server for this project: the real one cannot be had here. A console
// program that loads the plug-ins in plugins/ and plays, one line of standard input at a time, what
// players and the console do (the actions are listed in README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in jars in plugins/ and drives them from console lines. handle turns each line
 * into a join, quit, op, permission change, command, tab completion or inventory action, and sends
 * commands to the PluginCommand objects made for the names in each plugin.yml. Closing or
 * replacing a player's open inventory fires InventoryCloseEvent through the shared plugin manager.
 */
public class StandInServer implements Server {

    private final File pluginsFolder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    // Everyone who has joined, by lower-case name
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    // The one world; what is dropped in it is printed
    private final World world = new World() {
        @Override
        public void dropItemNaturally(Location location, ItemStack item) {
            // Only a line is printed; a server instead spawns an item entity at the location and
            // returns it.
            out.println("[world] " + item.getType() + " x" + item.getAmount() + " dropped");
        }
    };
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "console";
        }
    };

    public StandInServer(File folder, PrintStream out) {
        this.pluginsFolder = new File(folder, "plugins");
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    /**
     * Loads the plug-in whose plugin.yml the loader holds: creates its main class, gives it its
     * data folder and commands, and enables it.
     */
    public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> own = new HashMap<>();
        // Only the names under commands are registered, so aliases are not; a later plug-in with
        // the same name replaces the earlier one, whereas a server keeps the first.
        for (Object name : map(description.get("commands")).keySet()) {
            own.put(name.toString().toLowerCase(), new PluginCommand());
        }
        map(description.get("permissions")).forEach((name, permission) ->
                permissionDefaults.put(name.toString(), String.valueOf(map(permission).get("default"))));
        JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")), own);
        commands.putAll(own);
        plugins.add(plugin);
        // Each plug-in is enabled as soon as it is created, with no onLoad call and no ordering by
        // dependencies, unlike a server.
        plugin.onEnable();
    }

    private static Map<?, ?> map(Object value) {
        return value instanceof Map<?, ?> map ? map : Map.of();
    }

    public void stop() {
        // Plug-ins are disabled in load order, whereas a server disables them in reverse.
        plugins.forEach(JavaPlugin::onDisable);
    }

    /**
     * Plays one action of the console program.
     */
    public void handle(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> players.computeIfAbsent(words[1].toLowerCase(), key -> new StandInPlayer(words[1])).online = true;
            case "quit" -> {
                StandInPlayer player = online(words[1]);
                close(player);
                player.online = false;
            }
            case "op" -> known(words[1]).op = true;
            case "perm" -> known(words[1]).permissions.put(words[2], Boolean.parseBoolean(words[3]));
            default -> act(words[0].equals("console") ? console : online(words[0]), line.substring(words[0].length() + 1));
        }
    }

    private void act(CommandSender sender, String action) {
        if (action.startsWith("/") || action.startsWith("tab /")) {
            boolean tab = action.startsWith("tab /");
            String[] words = action.substring(tab ? 5 : 1).split(" ", tab ? -1 : 0);
            PluginCommand command = commands.get(words[0].toLowerCase());
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            if (command == null) {
                out.println("Unknown command: /" + words[0]);
            } else if (tab) {
                out.println("[" + sender.getName() + "] " + command.getTabCompleter().onTabComplete(sender, command, words[0], args));
            } else {
                command.getExecutor().onCommand(sender, command, words[0], args);
            }
            return;
        }
        StandInPlayer player = (StandInPlayer) sender;
        Inventory target = player.open != null ? player.open : player.inventory;
        String[] words = action.split(" ");
        switch (words[0]) {
            case "put" -> target.setItem(Integer.parseInt(words[1]),
                    new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
            case "take" -> target.setItem(Integer.parseInt(words[1]), null);
            case "close" -> close(player);
            case "inv" -> out.println("[" + player.name + "] inventory:" + slots(player.inventory));
            default -> throw new IllegalArgumentException("Unknown action: " + action);
        }
    }

    private void close(StandInPlayer player) {
        if (player.open != null) {
            Inventory inventory = player.open;
            player.open = null;
            pluginManager.callEvent(new InventoryCloseEvent(player, inventory));
        }
    }

    private static String slots(Inventory inventory) {
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) {
                slots.append(' ').append(i).append('=').append(item.getType()).append(" x").append(item.getAmount());
            }
        }
        return slots.toString();
    }

    private StandInPlayer known(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException("Unknown player: " + name);
        }
        return player;
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = known(name);
        if (!player.online) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.uuid.equals(id)) {
                return player;
            }
        }
        return new Offline(id, null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        return player != null ? player : new Offline(offlineUuid(name), name);
    }

    // The UUID that a server in offline mode gives the name
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        for (Player player : getOnlinePlayers()) {
            // The first online player in join order whose name starts with the text is returned; a
            // server picks the matching name closest in length.
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    @Override
    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).map(Player.class::cast).toList();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored here, whereas a server makes it the inventory's holder.
        return new Inventory(size, title);
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Server");
    }

    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final UUID uuid;
        private final PlayerInventory inventory = new PlayerInventory();
        private final Map<String, Boolean> permissions = new HashMap<>();
        private boolean online;
        private boolean op;
        private Inventory open;

        StandInPlayer(String name) {
            this.name = name;
            this.uuid = offlineUuid(name);
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        /**
         * A permission set for the player, else the default of the plugin.yml that declares it;
         * one that none declares, only for an operator.
         */
        @Override
        public boolean hasPermission(String permission) {
            Boolean set = permissions.get(permission);
            if (set != null) {
                return set;
            }
            return switch (String.valueOf(permissionDefaults.get(permission))) {
                case "true" -> true;
                case "false" -> false;
                // Only the exact text "not op" counts here; a server also accepts spellings such
                // as notop and !op, which here fall to the operator case.
                case "not op" -> !op;
                default -> op;
            };
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return new Location();
        }

        @Override
        public PlayerInventory getInventory() {
            return inventory;
        }

        @Override
        public void openInventory(Inventory inventory) {
            // As on a server, the inventory open before is closed first
            close(this);
            open = inventory;
            out.println("[" + name + "] opens " + inventory.getTitle() + ":" + slots(inventory));
        }
    }
}
