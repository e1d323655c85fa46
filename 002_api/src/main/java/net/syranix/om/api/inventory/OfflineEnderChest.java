/*
 * Implements Bukkit's Inventory for an offline player's ender chest by working on the EnderItems
 * list in that player's saved NBT data. Read methods rebuild a fresh ender-chest inventory from
 * the saved list on each call and delegate to it. Write methods copy the current contents into a
 * scratch inventory and apply the change there with Bukkit's own logic. They then pass the result
 * to setContents, the one path that turns the items back into EnderItems and saves the player
 * file. Nothing is cached, so every call sees what is saved at that moment.
 */
package net.syranix.om.api.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.syranix.om.api.NBTManager;
import net.syranix.om.api.OfflineUser;
import net.minecraft.server.v1_11_R1.InventoryEnderChest;
import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.NBTTagList;
import net.minecraft.server.v1_11_R1.PlayerInventory;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftInventory;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class OfflineEnderChest implements Inventory {

    private final OfflinePlayer offlinePlayer;
    /**
     * Used for every load and save; this class keeps no item state of its own.
     */
    private final NBTManager manager;

    public OfflineEnderChest(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
        manager = new NBTManager();
    }

    // Builds a fresh copy of the ender chest from the saved player data
    private Inventory getEnderChest() {
        NBTTagCompound data = manager.getServerNBT().getPlayerData(offlinePlayer.getUniqueId().toString());
        NBTTagList inventoryListTag = (NBTTagList) data.get("EnderItems");
        // The items pass through a server ender-chest object built with no owner. They are then
        // copied into a detached Bukkit inventory, so changes to the returned inventory are saved
        // only if they are passed back through setContents.
        InventoryEnderChest enderChest = new InventoryEnderChest(null);
        enderChest.a(inventoryListTag);
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(new CraftInventory(enderChest).getContents());
        return inventory;
    }

    @Override
    public int getSize() {
        // Like every query below, this rebuilds the chest from saved data just to answer.
        return getEnderChest().getSize();
    }

    @Override
    public int getMaxStackSize() {
        return getEnderChest().getMaxStackSize();
    }

    public void setMaxStackSize(int maxStackSize) {
        // Only prints to standard output; no stack limit is changed or stored.
        System.out.println("Impossible");
    }

    @Override
    public String getName() {
        return getEnderChest().getName();
    }

    @Override
    public ItemStack getItem(int slot) {
        return getEnderChest().getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack itemStack) {
        // The change is made on a scratch copy of the saved contents and written back whole. A
        // single setItem therefore loads the data twice, once in getContents and once in
        // setContents, and saves it once.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        inventory.setItem(slot, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        // Bukkit keys this map by the index of each argument. For example, with two stacks where
        // only the second does not fit, the map has the key 1.
        HashMap<Integer, ItemStack> leftover = inventory.addItem(itemStacks);
        setContents(inventory.getContents());
        // What did not fit, as the scratch inventory reported it.
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        HashMap<Integer, ItemStack> leftover = inventory.removeItem(itemStacks);
        setContents(inventory.getContents());
        // What was not found, as the scratch inventory reported it.
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return getEnderChest().getContents();
    }

    @Override
    public void setContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // Passing the items through an ender-chest-sized inventory first means an array too large
        // for it is rejected here, before any player data is loaded.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(itemStacks);
        // The whole compound is loaded so that saving it keeps every key other than EnderItems.
        NBTTagCompound data = manager.getServerNBT().getPlayerData(offlinePlayer.getUniqueId().toString());
        // The items are serialized to an NBT list through a temporary player inventory
        PlayerInventory enderChest = new PlayerInventory(null);
        CraftInventory enderInv = new CraftInventory(enderChest);
        // Copies the Bukkit stacks into the server-side inventory so they can be written out in
        // NBT form.
        enderInv.setContents(inventory.getContents());
        // EnderItems is replaced as a whole by the new list; it is the same key that getEnderChest
        // reads.
        data.set("EnderItems", enderChest.a(new NBTTagList()));
        manager.save(data, manager.getServerNBT(), offlinePlayer);
    }

    @Override
    public ItemStack[] getStorageContents() {
        return getEnderChest().getStorageContents();
    }

    public void setStorageContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // Storage contents and full contents are treated as the same for the ender chest, so this
        // goes through the single save path.
        setContents(itemStacks);
    }

    @Override
    @Deprecated
    public boolean contains(int id) {
        return getEnderChest().contains(id);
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
    @Deprecated
    public boolean contains(int id, int amount) {
        return getEnderChest().contains(id, amount);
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
    @Deprecated
    public HashMap<Integer, ? extends ItemStack> all(int id) {
        return getEnderChest().all(id);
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
    @Deprecated
    public int first(int id) {
        return getEnderChest().first(id);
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
    @Deprecated
    public void remove(int id) {
        // No scratch inventory is needed here, because getEnderChest already returns a detached
        // copy that can be edited and then saved.
        Inventory inventory = getEnderChest();
        inventory.remove(id);
        setContents(inventory.getContents());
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
    public void clear(int slot) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        inventory.setContents(getContents());
        inventory.clear(slot);
        setContents(inventory.getContents());
    }

    @Override
    public void clear() {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST);
        // A newly created ender-chest inventory has every slot empty, so this saves an empty
        // EnderItems list.
        setContents(inventory.getContents());
    }

    @Override
    public List<HumanEntity> getViewers() {
        // These are the viewers of the copy built for this call, not of any window the player has
        // open.
        return getEnderChest().getViewers();
    }

    @Override
    public String getTitle() {
        return getEnderChest().getTitle();
    }

    @Override
    public InventoryType getType() {
        return getEnderChest().getType();
    }

    public InventoryHolder getHolder() {
        // No holder is reported for this inventory.
        return null;
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        // The iterator runs over a detached copy, so setting items through it changes nothing in
        // the saved data.
        return getEnderChest().iterator();
    }

    @Override
    public ListIterator<ItemStack> iterator(int index) {
        return getEnderChest().iterator(index);
    }

    public Location getLocation() {
        // The chest's location is reported as the player's saved position, read through
        // OfflineUser.getLocation.
        OfflineUser user = new OfflineUser(offlinePlayer);
        return user.getLocation();
    }
}
