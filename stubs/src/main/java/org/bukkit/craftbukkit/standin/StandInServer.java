/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The version-neutral server: worlds, players and their data files, plug-ins loaded from plugin.yml,
 * commands, permissions and events. Each version's CraftServer adds the server handle its code calls.
 */
public class StandInServer implements Server, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final PlayerFiles files;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    final Set<UUID> ops = new HashSet<>();
    final Set<UUID> whitelist = new HashSet<>();
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { print(message); }

        @Override
        public boolean hasPermission(String permission) { return true; }

        @Override
        public String getName() { return "CONSOLE"; }
    };

    private record Handler(Listener listener, Method method) {
    }

    protected StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        File playerDir = new File(folder, "world/playerdata");
        playerDir.mkdirs();
        this.files = new PlayerFiles(playerDir);
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.add(new StandInWorld(name));
        }
        Bukkit.setServer(this);
    }

    public PlayerFiles files() { return files; }

    public CommandSender console() { return console; }

    /** Prints a line as the console shows it, colour codes left out. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public StandInPlayer getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public StandInPlayer getPlayer(UUID uuid) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /** Every saved player, and the online ones not saved yet. */
    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        Set<UUID> known = new LinkedHashSet<>();
        for (String name : files.getSeenPlayers()) {
            try {
                known.add(UUID.fromString(name));
            } catch (IllegalArgumentException notAPlayer) {
                // As in the game, a file whose name is not a UUID is skipped.
            }
        }
        online.values().forEach(p -> known.add(p.getUniqueId()));
        return known.stream().map(this::getOfflinePlayer).toArray(OfflinePlayer[]::new);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = getPlayer(uuid);
        return player != null ? player : new StandInOfflinePlayer(this, uuid);
    }

    @Override
    public List<World> getWorlds() { return worlds; }

    @Override
    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
        return new StandInInventory(new ItemSlots(type), holder, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size % 9 != 0 || size <= 0 || size > 54) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54");
        }
        return new StandInInventory(new ItemSlots(InventoryType.CHEST, size), holder, title);
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    /** Handlers are the listener's methods marked @EventHandler, package-private ones too. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored. Only methods declared on the listener's own class are
        // scanned, so inherited handlers are missed. Handlers later run in registration order.
        // Bukkit also takes the class's inherited public methods and orders handlers by
        // EventPriority.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException exception) {
                    print("Could not pass " + event.getClass().getSimpleName() + ": " + exception.getCause());
                    exception.printStackTrace(out);
                }
            }
        }
    }

    /** Loads and enables the plug-in in a jar (or a folder of classes) through its plugin.yml. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException(file + " has no plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> pluginCommands = new HashMap<>();
        Map<String, Map<String, Object>> commandSection = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        for (Map.Entry<String, Map<String, Object>> entry : commandSection.entrySet()) {
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            List<String> aliasList = aliases instanceof List<?> list ? (List<String>) list : aliases == null ? List.of() : List.of(aliases.toString());
            PluginCommand command = new PluginCommand(entry.getKey());
            pluginCommands.put(entry.getKey(), command);
            commands.put(entry.getKey().toLowerCase(), command);
            aliasList.forEach(alias -> commands.put(alias.toLowerCase(), command));
        }
        Map<String, Map<String, Object>> permissionSection = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        permissionSection.forEach((node, values) -> permissionDefaults.put(node, String.valueOf(values == null ? "op" : values.getOrDefault("default", "op"))));

        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), loader, pluginCommands);
        // Bukkit's loader calls onLoad before onEnable, but this stub never calls onLoad.
        plugin.onEnable();
        plugins.add(plugin);
        print("Enabled " + name);
        return plugin;
    }

    /** An explicit grant, else the node's default from plugin.yml (op when it names none). */
    boolean hasPermission(StandInPlayer player, String node) {
        if (granted.getOrDefault(player.getName(), Set.of()).contains(node)) {
            return true;
        }
        return switch (permissionDefaults.getOrDefault(node, "op").toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            // Only "not op" and "!op" select the not-op default. Bukkit's PermissionDefault also
            // accepts forms such as "notop", which here fall through to the op case.
            case "not op", "!op" -> !player.isOp();
            default -> player.isOp();
        };
    }

    public void grant(String name, String node) {
        granted.computeIfAbsent(name, n -> new HashSet<>()).add(node);
    }

    /** Runs a command line (without its slash) as sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // The command's permission from plugin.yml is not checked before the executor runs, unlike
        // Bukkit's PluginCommand.
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
            // Bukkit sends the usage text from plugin.yml with <command> replaced by the label,
            // and sends nothing when that text is empty. This stub always sends this fixed line.
            sender.sendMessage("Usage: /" + parts[0]);
        }
    }

    /** The completions for a command line (without its slash); a trailing space starts an empty argument. */
    public List<String> complete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public StandInPlayer join(String name) {
        if (getPlayerExact(name) != null) {
            throw new IllegalStateException(name + " is online already");
        }
        StandInPlayer player = new StandInPlayer(this, name, offlineUuid(name));
        CompoundBinaryTag data = files.read(player.getUniqueId().toString());
        player.load(data == null ? CompoundBinaryTag.empty() : data);
        online.put(name, player);
        print(name + " joined the game");
        // Only PlayerJoinEvent fires. Bukkit fires PlayerLoginEvent before it, where a join can be
        // refused.
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Closes the player's menu and saves the player's data file. */
    public void quit(StandInPlayer player) {
        player.closeInventory();
        save(player);
        // No PlayerQuitEvent is fired here, unlike Bukkit.
        online.remove(player.getName());
        print(player.getName() + " left the game");
    }

    private void save(StandInPlayer player) {
        String uuid = player.getUniqueId().toString();
        CompoundBinaryTag saved = files.read(uuid);
        files.write(uuid, player.save(saved == null ? CompoundBinaryTag.empty() : saved));
    }

    /** Every online player leaves (menus closed, data saved), then the plug-ins are disabled. */
    public void stop() {
        new ArrayList<>(online.values()).forEach(this::quit);
        plugins.forEach(JavaPlugin::onDisable);
        print("Server stopped");
    }
}
