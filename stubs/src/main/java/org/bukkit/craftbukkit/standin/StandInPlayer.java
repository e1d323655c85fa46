/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A connected player, loaded from and saved to its data file. */
public class StandInPlayer extends StandInOfflinePlayer implements Player {
    private final String name;
    final Set<String> permissions = new HashSet<>();
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(new PlayerSlots(), this);
    private final StandInInventory enderChest = new StandInInventory(new ItemSlots(InventoryType.ENDER_CHEST), this,
            InventoryType.ENDER_CHEST.getDefaultTitle());
    private Location location;
    private float health;
    private int foodLevel;
    private GameMode gameMode;
    private int level;
    private float exp;
    private InventoryView view;

    public StandInPlayer(StandInServer server, String name, UUID uuid) {
        super(server, uuid);
        this.name = name;
    }

    /** A new player (no file) starts at the first world's spawn with full health and food. */
    void load(CompoundBinaryTag data) {
        World world = server.getWorld(data.getString("SpawnWorld"));
        int dimension = data.getInt("Dimension");
        if (world == null) {
            world = server.getWorlds().get(dimension >= 0 && dimension < server.getWorlds().size() ? dimension : 0);
        }
        ListBinaryTag pos = data.getList("Pos");
        ListBinaryTag rotation = data.getList("Rotation");
        location = pos.size() < 3 ? new Location(world, 0.5, 64, 0.5) : new Location(world, pos.getDouble(0),
                pos.getDouble(1), pos.getDouble(2), rotation.getFloat(0), rotation.getFloat(1));
        health = data.getFloat("Health", 20);
        foodLevel = data.getInt("foodLevel", 20);
        gameMode = GameMode.values()[Math.floorMod(data.getInt("playerGameType"), 4)];
        level = data.getInt("XpLevel");
        exp = data.getFloat("XpP");
        inventory.slots().load(data.getList("Inventory"));
        enderChest.slots().load(data.getList("EnderItems"));
    }

    /** Writes the live state over the saved data, keeping the keys the server does not know. */
    CompoundBinaryTag save(CompoundBinaryTag saved) {
        CompoundBinaryTag bukkit = saved.getCompound("bukkit");
        long now = System.currentTimeMillis();
        return saved.put("Pos", ListBinaryTag.from(List.<BinaryTag>of(DoubleBinaryTag.doubleBinaryTag(location.getX()),
                        DoubleBinaryTag.doubleBinaryTag(location.getY()), DoubleBinaryTag.doubleBinaryTag(location.getZ()))))
                .put("Rotation", ListBinaryTag.from(List.<BinaryTag>of(FloatBinaryTag.floatBinaryTag(location.getYaw()),
                        FloatBinaryTag.floatBinaryTag(location.getPitch()))))
                .putString("SpawnWorld", location.getWorld().getName())
                .putInt("Dimension", server.getWorlds().indexOf(location.getWorld()))
                .putFloat("Health", health).putInt("foodLevel", foodLevel)
                .putInt("playerGameType", gameMode.ordinal()).putInt("XpLevel", level).putFloat("XpP", exp)
                .put("Inventory", ListBinaryTag.from(inventory.slots().save()))
                .put("EnderItems", ListBinaryTag.from(enderChest.slots().save()))
                .put("bukkit", bukkit.putString("lastKnownName", name).putLong("lastPlayed", now)
                        .putLong("firstPlayed", bukkit.getLong("firstPlayed", now)));
    }

    /** Health, food, game mode, level, exp. */
    String stats() {
        return "health " + health + " food " + foodLevel + " " + gameMode + " level " + level + " exp " + exp;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) {
        // The message is printed to this server's console output with the player's name in
        // brackets. There is no client to send it to.
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) { return server.hasPermission(this, permission); }

    @Override
    public Location getLocation() { return location; }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location to) {
        if (to.getWorld() == null) {
            throw new IllegalArgumentException("location.world");
        }
        // Only the stored location changes, and true is always returned. CraftBukkit's teleport
        // first fires a cancellable PlayerTeleportEvent.
        location = to;
        return true;
    }

    @Override
    public StandInPlayerInventory getInventory() { return inventory; }

    @Override
    public Inventory getEnderChest() { return enderChest; }

    /** With no menu open, the player's own inventory is on top. */
    @Override
    public InventoryView getOpenInventory() {
        // In CraftBukkit, the view with no menu open has a CRAFTING-type top inventory. This stub
        // puts the player's own inventory there instead.
        return view != null ? view : new InventoryView(inventory, inventory, this);
    }

    public boolean hasMenuOpen() { return view != null; }

    @Override
    public InventoryView openInventory(Inventory menu) {
        closeInventory();
        // No InventoryOpenEvent is fired, so listeners cannot cancel the opening as they can in
        // CraftBukkit.
        view = new InventoryView(menu, inventory, this);
        menu.getViewers().add(this);
        server.print(name + " opened \"" + menu.getTitle() + "\"");
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) {
            server.callEvent(new InventoryCloseEvent(view));
            view.getTopInventory().getViewers().remove(this);
            view = null;
        }
    }
}
