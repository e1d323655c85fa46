/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * The server console: java -jar stubs.jar [--version v1_16_R1] FOLDER [PLUGIN.jar ...], then one
 * line at a time on standard input (see the README).
 */
public final class Console {
    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    /** Starts the server of one version (v1_16_R1, v1_11_R1, v1_9_R1) on a folder. */
    public static StandInServer start(File folder, String version, PrintStream out) throws Exception {
        return (StandInServer) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer")
                .getConstructor(File.class, PrintStream.class).newInstance(folder, out);
    }

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(List.of(args));
        String version = "v1_16_R1";
        if (!rest.isEmpty() && rest.get(0).equals("--version")) {
            rest.remove(0);
            version = rest.remove(0);
        }
        if (rest.isEmpty()) {
            System.err.println("usage: java -jar stubs.jar [--version VERSION] FOLDER [PLUGIN.jar ...]");
            System.exit(2);
        }
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer server = start(new File(rest.get(0)), version, out);
        for (String plugin : rest.subList(1, rest.size())) {
            server.load(new File(plugin));
        }
        out.println("Ready (" + version + ")");
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                console.run(line);
            } catch (IllegalArgumentException | IllegalStateException exception) {
                out.println(exception.getMessage());
            } catch (RuntimeException exception) {
                exception.printStackTrace(out);
            }
        }
        server.stop();
    }

    /** Carries out one console line. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].startsWith("/")) {
            server.dispatch(server.console(), line.trim().substring(1));
            return;
        }
        if (words.length > 1 && words[1].startsWith("/")) {
            server.dispatch(player(words[0]), line.trim().substring(line.trim().indexOf('/') + 1));
            return;
        }
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(player(words[1]));
            case "op" -> server.getOfflinePlayer(StandInServer.offlineUuid(words[1])).setOp(true);
            case "perm" -> server.grant(words[1], words[2]);
            case "tab" -> server.print(String.join(", ", server.complete(player(words[1]),
                    line.substring(line.indexOf('/') + 1))));
            case "give" -> {
                Material material = Material.matchMaterial(words[2]);
                if (material == null) {
                    throw new IllegalArgumentException("No material " + words[2]);
                }
                player(words[1]).getInventory().addItem(new ItemStack(material, words.length > 3 ? Integer.parseInt(words[3]) : 1));
            }
            case "move" -> player(words[1]).teleport(new Location(server.getWorld(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5])));
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
            case "close" -> player(words[1]).closeInventory();
            case "show" -> show(player(words[1]));
            case "drops" -> server.getWorlds().forEach(w -> ((StandInWorld) w).drops().forEach(d -> server.print(w.getName() + " " + d)));
            default -> server.print("Unknown line: " + line);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Raw slots: the menu's slots, then the player's 36 storage slots. */
    private void click(StandInPlayer player, int raw) {
        InventoryView view = player.getOpenInventory();
        if (!player.hasMenuOpen()) {
            throw new IllegalArgumentException(player.getName() + " has no menu open");
        }
        Inventory top = view.getTopInventory();
        // Raw slots past the menu map straight onto player slots 0 to 35, so the first one is
        // hot-bar slot 0. In the game and in Bukkit's views, the first 27 raw slots past the menu
        // are player slots 9 to 35, and the hot bar comes last.
        boolean onTop = raw < top.getSize();
        Inventory clicked = onTop ? top : view.getBottomInventory();
        int slot = onTop ? raw : raw - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(view, clicked, slot);
        server.callEvent(event);
        ItemStack item = clicked.getItem(slot);
        Inventory other = onTop ? view.getBottomInventory() : top;
        // Unlike a shift-click in the game, which first tops up matching partial stacks, this
        // moves the whole stack to the first empty storage slot of the other inventory. Nothing
        // moves or is printed when there is no empty slot.
        int target = other.firstEmpty();
        if (event.isCancelled()) {
            server.print("Click cancelled");
        } else if (item != null && target >= 0) {
            other.setItem(target, item);
            clicked.setItem(slot, null);
            server.print("Moved " + item + " to slot " + target);
        }
    }

    private void show(StandInPlayer player) {
        Location at = player.getLocation();
        server.print(player.getName() + ": " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ()
                + ", " + player.stats());
        server.print("  inventory: " + slots(player.getInventory()));
        server.print("  ender chest: " + slots(player.getEnderChest()));
        if (player.hasMenuOpen()) {
            Inventory menu = player.getOpenInventory().getTopInventory();
            server.print("  menu \"" + menu.getTitle() + "\": " + slots(menu));
        }
    }

    private static String slots(Inventory inventory) {
        StringJoiner joiner = new StringJoiner(", ");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                joiner.add(i + "=" + inventory.getItem(i));
            }
        }
        return joiner.toString();
    }
}
