/*
 * Starts a StandInServer as v1_11_R1 in a new temporary folder and feeds console lines to create
 * Steve's saved data. It then edits that data through OfflineUser while Steve is offline. The
 * level, health, game mode, location, inventory, armor and ender chest are printed before and
 * after the change. Finally it joins Steve and prints what the server loads, to show that the
 * edits were saved. Only the console lines create data, so the example needs no other files.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.StringJoiner;

import net.syranix.om.api.OfflineUser;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.standin.Console;
import org.bukkit.craftbukkit.standin.StandInServer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Starts the stand-in server as v1_11_R1 in a new folder, saves Steve's data (join, give, quit),
 * then reads and changes it through the 1.11 API, and shows what Steve has when he joins again.
 */
public class ApiExample {
    public static void main(String[] args) throws Exception {
        File folder = Files.createTempDirectory("api-example").toFile();
        // Console output goes straight to standard out, so the server's messages are interleaved
        // with the example's own lines.
        StandInServer server = Console.start(folder, "v1_11_R1", System.out);
        Console console = new Console(server);
        // Joining, giving items and then quitting is what leaves a saved player file for
        // OfflineUser to read.
        for (String line : new String[] {"join Steve", "give Steve DIAMOND 5", "give Steve BREAD 3", "quit Steve"}) {
            console.run(line);
        }

        OfflineUser user = new OfflineUser(Bukkit.getOfflinePlayer(StandInServer.offlineUuid("Steve")));
        PlayerInventory inventory = user.getInventory();
        print("read", user);
        System.out.println("  inventory: " + items(inventory) + "; ender chest: " + items(user.getEnderChest()));

        user.setLevel(30);
        user.setExp(0.5f);
        user.setHealth(7);
        user.setFoodLevel(3);
        user.setGameMode(GameMode.CREATIVE);
        user.teleport(new Location(Bukkit.getWorld("world"), 100, 70, -20, 90, 10));
        // addItem returns a map of what did not fit; it is printed as it is.
        System.out.println("add 70 STONE, left over: " + inventory.addItem(new ItemStack(Material.STONE, 70)));
        // Steve has only 5 diamonds, so the map printed holds the 2 not found.
        System.out.println("remove 7 DIAMOND, not found: " + inventory.removeItem(new ItemStack(Material.DIAMOND, 7)));
        // The armor array runs boots, leggings, chestplate, helmet, with null for the two middle
        // slots.
        inventory.setArmorContents(new ItemStack[] {new ItemStack(Material.IRON_BOOTS), null, null, new ItemStack(Material.DIAMOND_HELMET)});
        inventory.setItemInOffHand(new ItemStack(Material.SHIELD));
        user.getEnderChest().setItem(4, new ItemStack(Material.ENDER_PEARL, 16));
        print("now", user);
        System.out.println("  inventory: " + items(inventory) + "; helmet " + inventory.getHelmet() + ", boots "
                + inventory.getBoots() + ", off hand " + inventory.getItemInOffHand() + "; ender chest: " + items(user.getEnderChest()));

        // Joining loads the edited file, and show prints what Steve actually has.
        console.run("join Steve");
        console.run("show Steve");
        server.stop();
    }

    private static void print(String when, OfflineUser user) {
        System.out.println(when + ": " + user.getName() + " level " + user.getLevel() + ", exp " + user.getExp() + ", health "
                + user.getHealth() + ", food " + user.getFoodLevel() + ", " + user.getGameMode() + ", at " + user.getLocation());
    }

    /**
     * Lists only occupied slots, as index=item, so the slot numbers printed match the raw content
     * positions.
     */
    private static String items(Inventory inventory) {
        StringJoiner joiner = new StringJoiner(", ");
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                joiner.add(i + "=" + contents[i]);
            }
        }
        return joiner.toString();
    }
}
