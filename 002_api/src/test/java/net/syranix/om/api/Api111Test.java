/*
 * Runs OfflineUser on a v1_11_R1 StandInServer over Steve's saved file. It covers the setters and
 * inventory views, how game modes map to the saved number, the held slot and a teleport without a
 * world. It also runs an ender chest round trip, and checks several results by joining Steve and
 * printing what the server loaded.
 */
package net.syranix.om.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_11_R1.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.standin.Console;
import org.bukkit.craftbukkit.standin.StandInServer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 1.11 API on the stand-in server run as v1_11_R1, over Steve's saved data (5 diamonds). */
class Api111Test {
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private Console console;
    /**
     * Steve is wrapped only after he quits, so every test starts from saved, offline data.
     */
    private OfflineUser steve;

    @BeforeEach
    void start() throws Exception {
        server = Console.start(folder, "v1_11_R1", new PrintStream(output, true, StandardCharsets.UTF_8));
        console = new Console(server);
        for (String line : new String[] {"join Steve", "give Steve DIAMOND 5", "quit Steve"}) {
            console.run(line);
        }
        steve = new OfflineUser(Bukkit.getOfflinePlayer(StandInServer.offlineUuid("Steve")));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Clears the captured output first, so the string returned holds only what the join and show
     * lines printed.
     */
    private String showAfterJoin() {
        output.reset();
        console.run("join Steve");
        console.run("show Steve");
        return output.toString(StandardCharsets.UTF_8);
    }

    private static ItemStack item(Material material, int amount) {
        return new ItemStack(material, amount);
    }

    @Test
    void readsAndChangesTheSavedPlayer() {
        steve.setLevel(30);
        steve.setExp(0.5f);
        steve.setHealth(7);
        steve.setFoodLevel(3);
        steve.setGameMode(GameMode.CREATIVE);
        steve.teleport(new Location(Bukkit.getWorld("world_the_end"), 100, 70, -20, 90, 10));
        PlayerInventory inventory = steve.getInventory();
        // 2624 stone against 40 free slots of 64 leaves 64; the diamonds' slot is the one not
        // free.
        assertEquals(Map.of(0, item(Material.STONE, 64)), inventory.addItem(item(Material.STONE, 64 * 41)));
        assertEquals(Map.of(0, item(Material.DIAMOND, 2)), inventory.removeItem(item(Material.DIAMOND, 7)));
        // Clearing before the armor and storage calls means the saved result holds only what the
        // lines below set.
        inventory.clear();
        inventory.setArmorContents(new ItemStack[] {item(Material.IRON_BOOTS, 1), null, null, item(Material.DIAMOND_HELMET, 1)});
        // The short storage array empties every other storage slot but keeps the armor set just
        // above.
        inventory.setStorageContents(new ItemStack[] {item(Material.BREAD, 3)});
        inventory.setExtraContents(new ItemStack[] {item(Material.SHIELD, 1)});
        steve.getEnderChest().setItem(4, item(Material.ENDER_PEARL, 16));
        assertEquals(List.of(30, 0.5f, 7.0, 3, GameMode.CREATIVE, "world_the_end", 100.0, item(Material.DIAMOND_HELMET, 1),
                item(Material.SHIELD, 1)), List.of(steve.getLevel(), steve.getExp(), steve.getHealth(), steve.getFoodLevel(),
                steve.getGameMode(), steve.getWorld().getName(), steve.getLocation().getX(), inventory.getHelmet(),
                inventory.getItemInOffHand()));
        String shown = showAfterJoin();
        // The printed layout shows storage at 0, boots at 36, helmet at 39 and the off hand at 40.
        assertTrue(shown.contains("Steve: world_the_end 100.0 70.0 -20.0, health 7.0 food 3 CREATIVE level 30 exp 0.5\n"
                + "  inventory: 0=BREAD x3, 36=IRON_BOOTS x1, 39=DIAMOND_HELMET x1, 40=SHIELD x1\n"
                + "  ender chest: 4=ENDER_PEARL x16"), shown);
    }

    @Test
    void gameModesMapToTheSavedNumbers() {
        steve.setGameMode(GameMode.SPECTATOR);
        assertEquals(GameMode.SPECTATOR, steve.getGameMode());
        // null is saved as survival.
        steve.setGameMode(null);
        assertEquals(GameMode.SURVIVAL, steve.getGameMode());
        NBTManager manager = new NBTManager();
        NBTTagCompound data = manager.getNBT(steve.getOfflinePlayer());
        // 7 is outside the known game mode numbers, so it reads back as null.
        data.setInt("playerGameType", 7);
        // On this version the saved file is written through getServerNBT.
        manager.save(data, manager.getServerNBT(), steve.getOfflinePlayer());
        assertNull(steve.getGameMode());
    }

    @Test
    void theMainHandIsTheSavedHeldSlot() {
        NBTManager manager = new NBTManager();
        NBTTagCompound data = manager.getNBT(steve.getOfflinePlayer());
        data.setInt("SelectedItemSlot", 3);
        manager.save(data, manager.getServerNBT(), steve.getOfflinePlayer());
        steve.getInventory().setItemInMainHand(item(Material.BREAD, 2));
        assertEquals(List.of(item(Material.DIAMOND, 5), item(Material.BREAD, 2), item(Material.BREAD, 2)),
                Arrays.asList(steve.getInventory().getItem(0), steve.getInventory().getItem(3), steve.getInventory().getItemInMainHand()));
    }

    @Test
    void teleportWithoutAWorldSavesNothing() {
        // A location without a world throws before anything is written, so the saved spot stays at
        // 0.5 64 0.5.
        assertThrows(NullPointerException.class, () -> steve.teleport(new Location(null, 1, 2, 3)));
        assertEquals(List.of(0.5, 64.0, 0.5), List.of(steve.getLocation().getX(), steve.getLocation().getY(), steve.getLocation().getZ()));
    }

    @Test
    void enderChestRoundTrip() {
        Inventory enderChest = steve.getEnderChest();
        enderChest.setContents(new ItemStack[] {item(Material.APPLE, 2), null, item(Material.TORCH, 30)});
        assertEquals(Map.of(0, item(Material.GOLD_INGOT, 1)), enderChest.removeItem(item(Material.GOLD_INGOT, 1)));
        // The 40 torches top up slot 2 from 30 to 64 and put the remaining 6 in the first empty
        // slot, 1, so nothing is left over.
        assertEquals(Map.of(), enderChest.addItem(item(Material.TORCH, 40)));
        assertEquals(List.of(item(Material.APPLE, 2), item(Material.TORCH, 64), item(Material.TORCH, 6)),
                List.of(enderChest.getItem(0), enderChest.getItem(2), enderChest.getItem(1)));
        assertTrue(showAfterJoin().contains("ender chest: 0=APPLE x2, 1=TORCH x6, 2=TORCH x64"));
        // Slots 0 to 2 are taken, so 24 * 64 = 1536 of the 1728 stone fit and 192 are returned.
        assertEquals(Map.of(0, item(Material.STONE, 192)), enderChest.addItem(item(Material.STONE, 64 * 27)));
    }
}
