package net.syranix.om.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.syranix.om.api.inventory.OfflineInventory;
import net.minecraft.server.v1_9_R1.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.standin.Console;
import org.bukkit.craftbukkit.standin.StandInServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 1.9 OfflineInventory on the stand-in server run as v1_9_R1, over Steve's saved data. */
class Inventory19Test {
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private Console console;
    private OfflineInventory inventory;

    @BeforeEach
    void start() throws Exception {
        server = Console.start(folder, "v1_9_R1", new PrintStream(output, true, StandardCharsets.UTF_8));
        console = new Console(server);
        for (String line : new String[] {"join Steve", "give Steve DIAMOND 5", "move Steve world_nether 8 40 -3", "quit Steve"}) {
            console.run(line);
        }
        inventory = new OfflineInventory(Bukkit.getOfflinePlayer(StandInServer.offlineUuid("Steve")));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private static ItemStack item(Material material, int amount) {
        return new ItemStack(material, amount);
    }

    @Test
    void changesAndReadsTheSavedInventory() {
        // This adds 41 stacks of stone. Beside the diamonds, 35 of the 36 main slots are free, so
        // 6 stacks (384) come back, keyed by argument index 0.
        assertEquals(Map.of(0, item(Material.STONE, 64 * 6)), inventory.addItem(item(Material.STONE, 64 * 41)));
        // Asking to remove 7 when only 5 diamonds exist reports the 2 that were missing.
        assertEquals(Map.of(0, item(Material.DIAMOND, 2)), inventory.removeItem(item(Material.DIAMOND, 7)));
        inventory.clear();
        inventory.setItem(0, item(Material.APPLE, 4));
        inventory.setItem(1, item(Material.BREAD, 1));
        // Drops the bread again, so slot 1 is absent from the shown inventory below.
        inventory.clear(1);
        inventory.setArmorContents(new ItemStack[] {item(Material.IRON_BOOTS, 1), null, null, item(Material.DIAMOND_HELMET, 1)});
        inventory.setItemInOffHand(item(Material.SHIELD, 1));
        Location at = inventory.getLocation();
        // SelectedItemSlot was never written, so the main hand is slot 0's apple. Slot 39 holds
        // the helmet from the last armor element. The nether name checks the Dimension that move
        // saved.
        assertEquals(List.of(item(Material.APPLE, 4), item(Material.DIAMOND_HELMET, 1), item(Material.SHIELD, 1), "world_nether", 8.0),
                List.of(inventory.getItemInMainHand(), inventory.getContents()[39], inventory.getItemInOffHand(), at.getWorld().getName(), at.getX()));
        console.run("join Steve");
        // Discards the join's text so that only the show output is checked.
        output.reset();
        console.run("show Steve");
        String shown = output.toString(StandardCharsets.UTF_8);
        assertTrue(shown.contains("inventory: 0=APPLE x4, 36=IRON_BOOTS x1, 39=DIAMOND_HELMET x1, 40=SHIELD x1"), shown);
    }

    @Test
    void theMainHandIsTheSavedHeldSlot() {
        NBTManager manager = new NBTManager();
        NBTTagCompound data = manager.getNBT(Bukkit.getOfflinePlayer(StandInServer.offlineUuid("Steve")));
        // Writes the held slot straight into the file after inventory was built, so the test needs
        // OfflineInventory to read it at call time. Main-hand writes then go to slot 3, while slot
        // 0 keeps the diamonds.
        data.setInt("SelectedItemSlot", 3);
        manager.save(data, manager.getServerNBT(), Bukkit.getOfflinePlayer(StandInServer.offlineUuid("Steve")));
        inventory.setItemInMainHand(item(Material.BREAD, 2));
        assertEquals(List.of(item(Material.DIAMOND, 5), item(Material.BREAD, 2), item(Material.BREAD, 2)),
                Arrays.asList(inventory.getItem(0), inventory.getItem(3), inventory.getItemInMainHand()));
    }

    @Test
    void setContentsKeepsTheSavedArmorAndOffHand() {
        inventory.setHelmet(item(Material.IRON_HELMET, 1));
        inventory.setItemInOffHand(item(Material.SHIELD, 1));
        // The array covers slots 0 to 40, armor and off hand included. The expected result shows
        // that setContents keeps the saved helmet and off hand and ignores the diamond helmet
        // here.
        ItemStack[] contents = new ItemStack[41];
        contents[5] = item(Material.ARROW, 9);
        contents[39] = item(Material.DIAMOND_HELMET, 1);
        inventory.setContents(contents);
        assertEquals(List.of(item(Material.ARROW, 9), item(Material.IRON_HELMET, 1), item(Material.SHIELD, 1)),
                List.of(inventory.getItem(5), inventory.getHelmet(), inventory.getItemInOffHand()));
        // Slot 0's diamonds are gone, since the main slots are replaced wholesale, nulls included.
        assertEquals(null, inventory.getItem(0));
    }
}
