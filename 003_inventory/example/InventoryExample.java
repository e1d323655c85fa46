/*
 * Saves Steve's player file through console commands, edits it through OfflineInventory while he
 * is offline, and prints each result. The quit must come before the edits, and the final join
 * loads what they saved, so show reveals what reached the file.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.StringJoiner;

import net.syranix.om.api.inventory.OfflineInventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.standin.Console;
import org.bukkit.craftbukkit.standin.StandInServer;
import org.bukkit.inventory.ItemStack;

/**
 * Starts the stand-in server as v1_9_R1 in a new folder, saves Steve's data (join, give, quit),
 * then changes and reads his inventory through the 1.9 OfflineInventory, and shows what Steve has
 * when he joins again.
 */
public class InventoryExample {
    public static void main(String[] args) throws Exception {
        File folder = Files.createTempDirectory("inventory-example").toFile();
        StandInServer server = Console.start(folder, "v1_9_R1", System.out);
        Console console = new Console(server);
        for (String line : new String[] {"join Steve", "give Steve DIAMOND 5", "give Steve BREAD 3", "move Steve world_nether 8 40 -3", "quit Steve"}) {
            console.run(line);
        }

        // offlineUuid gives the same UUID the join used, so this reaches the file just saved.
        OfflineInventory inventory = new OfflineInventory(Bukkit.getOfflinePlayer(StandInServer.offlineUuid("Steve")));
        System.out.println("read: " + items(inventory.getContents()));
        // Two of the 36 main slots are filled; 70 stone needs two more (64 + 6), so the left-over
        // map should print empty.
        System.out.println("add 70 STONE, left over: " + inventory.addItem(new ItemStack(Material.STONE, 70)));
        // Only 5 diamonds exist, so 2 are reported as not found, keyed by argument index 0.
        System.out.println("remove 7 DIAMOND, not found: " + inventory.removeItem(new ItemStack(Material.DIAMOND, 7)));
        inventory.setItem(8, new ItemStack(Material.APPLE, 4));
        // Boots come first and the helmet last; they land in slots 36 and 39.
        inventory.setArmorContents(new ItemStack[] {new ItemStack(Material.IRON_BOOTS), null, null, new ItemStack(Material.DIAMOND_HELMET)});
        inventory.setItemInOffHand(new ItemStack(Material.SHIELD));
        inventory.clear(1);
        System.out.println("now: " + items(inventory.getContents()));
        System.out.println("held " + inventory.getItemInMainHand() + ", helmet " + inventory.getHelmet() + ", off hand "
                + inventory.getItemInOffHand() + ", contains STONE " + inventory.contains(Material.STONE) + ", at " + inventory.getLocation());

        console.run("join Steve");
        console.run("show Steve");
        server.stop();
    }

    /**
     * Lists only filled slots, as index=item; contents with no items give an empty string.
     */
    private static String items(ItemStack[] contents) {
        StringJoiner joiner = new StringJoiner(", ");
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                joiner.add(i + "=" + contents[i]);
            }
        }
        return joiner.toString();
    }
}
