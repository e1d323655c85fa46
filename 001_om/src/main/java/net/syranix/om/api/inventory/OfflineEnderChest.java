/*
 * Presents a player's saved ender chest as a Bukkit Inventory while the player is offline. Each
 * read rebuilds a throwaway ENDER_CHEST inventory from the "EnderItems" list in the saved compound
 * and answers from it. Each write copies the saved contents into another throwaway inventory and
 * applies the same Bukkit operation to it. The result then goes to setContents, which turns the
 * items back into an NBT list and saves the whole player compound. Nothing is kept between calls,
 * so every operation reloads the saved data and every write is a full save.
 */
package net.syranix.om.api.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.syranix.om.api.NBTManager;
import net.syranix.om.api.OfflineUser;
import net.minecraft.server.v1_16_R1.InventoryEnderChest;
import net.minecraft.server.v1_16_R1.NBTTagCompound;
import net.minecraft.server.v1_16_R1.NBTTagList;
import net.minecraft.server.v1_16_R1.PlayerInventory;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_16_R1.inventory.CraftInventory;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class OfflineEnderChest implements Inventory {

    private final OfflinePlayer offlinePlayer;
    private final NBTManager manager;

    public OfflineEnderChest(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
        this.manager = new NBTManager();
    }

    /**
     * Works in three steps. The saved list is passed to a server-side ender chest, CraftInventory
     * wraps that to yield Bukkit item stacks, and those are copied into a fresh holderless
     * ENDER_CHEST inventory. Callers therefore never touch the server-side object.
     */
    private Inventory getEnderChest() {
        NBTTagCompound data = manager.nbtStorage().getPlayerData(offlinePlayer.getUniqueId().toString());
        NBTTagList inventoryListTag = (NBTTagList) data.get("EnderItems");
        InventoryEnderChest enderChest = new InventoryEnderChest(null);
        enderChest.a(inventoryListTag);
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);

        inventory.setContents(new CraftInventory(enderChest).getContents());
        return inventory;
    }

    @Override
    public int getSize() {
        return getEnderChest().getSize();
    }

    @Override
    public int getMaxStackSize() {
        return getEnderChest().getMaxStackSize();
    }

    public void setMaxStackSize(int size) {
        System.out.println("Impossible");
    }

    @Override
    public ItemStack getItem(int index) {
        return getEnderChest().getItem(index);
    }

    @Override
    public void setItem(int index, ItemStack itemStack) {
        // setItem follows the same copy, change and save steps as addItem, removeItem, remove and
        // clear(int): edit a copy of the saved contents, then persist it through setContents.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        inventory.setItem(index, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        // The map holds the stacks that did not fit, keyed by their position in itemStacks; only
        // what did fit is saved.
        HashMap<Integer, ItemStack> leftover = inventory.addItem(itemStacks);
        setContents(inventory.getContents());
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        // The map holds what could not be removed; the copy with everything else removed is still
        // saved.
        HashMap<Integer, ItemStack> leftover = inventory.removeItem(itemStacks);
        setContents(inventory.getContents());
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return getEnderChest().getContents();
    }

    @Override
    public void setContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // Passing the array through an ENDER_CHEST inventory first makes Bukkit reject an array
        // larger than that inventory before anything is saved.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(itemStacks);
        // Only EnderItems is replaced below; the rest of the loaded compound is saved back
        // unchanged.
        NBTTagCompound data = manager.nbtStorage().getPlayerData(offlinePlayer.getUniqueId().toString());
        // A player inventory is used here only to serialize the items into an NBT list
        PlayerInventory enderChest = new PlayerInventory(null);
        CraftInventory enderInv = new CraftInventory(enderChest);
        enderInv.setContents(inventory.getContents());
        data.set("EnderItems", enderChest.a(new NBTTagList()));
        manager.save(data, manager.nbtStorage(), offlinePlayer);
    }

    @Override
    public ItemStack[] getStorageContents() {
        return getEnderChest().getStorageContents();
    }

    public void setStorageContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // Storage contents are written as the same single list as the full contents.
        setContents(itemStacks);
    }

    @Override
    public boolean contains(Material material) throws IllegalArgumentException {
        return getEnderChest().contains(material);
    }

    @Override
    public boolean contains(ItemStack itemStack) {
        return getEnderChest().contains(itemStack);
    }

    @Override
    public boolean contains(Material material, int amount) throws IllegalArgumentException {
        return getEnderChest().contains(material, amount);
    }

    @Override
    public boolean contains(ItemStack itemStack, int amount) {
        return getEnderChest().contains(itemStack, amount);
    }

    @Override
    public boolean containsAtLeast(ItemStack itemStack, int amount) {
        return getEnderChest().containsAtLeast(itemStack, amount);
    }

    @Override
    public HashMap<Integer, ? extends ItemStack> all(Material material) throws IllegalArgumentException {
        return getEnderChest().all(material);
    }

    @Override
    public HashMap<Integer, ? extends ItemStack> all(ItemStack itemStack) {
        return getEnderChest().all(itemStack);
    }

    @Override
    public int first(Material material) throws IllegalArgumentException {
        return getEnderChest().first(material);
    }

    @Override
    public int first(ItemStack itemStack) {
        return getEnderChest().first(itemStack);
    }

    @Override
    public int firstEmpty() {
        return getEnderChest().firstEmpty();
    }

    @Override
    public void remove(Material material) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        inventory.remove(material);
        setContents(inventory.getContents());
    }

    @Override
    public void remove(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        inventory.remove(itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public void clear(int index) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        inventory.clear(index);
        setContents(inventory.getContents());
    }

    @Override
    public void clear() {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        // Saving an empty inventory's contents empties every slot in the saved data.
        setContents(inventory.getContents());
    }

    @Override
    public List<HumanEntity> getViewers() {
        // Viewers come from the copy built for this call.
        return getEnderChest().getViewers();
    }

    @Override
    public InventoryType getType() {
        return getEnderChest().getType();
    }

    public InventoryHolder getHolder() {
        // Null, like the holder given to every copy this class creates.
        return null;
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        // The iterator walks a copy, so setting items through it never reaches the saved data.
        return getEnderChest().iterator();
    }

    @Override
    public ListIterator<ItemStack> iterator(int index) {
        return getEnderChest().iterator(index);
    }

    public Location getLocation() {
        // Reports where the player is saved, read through OfflineUser, not the position of any
        // chest block.
        OfflineUser user = new OfflineUser(offlinePlayer);
        return user.getLocation();
    }

}
