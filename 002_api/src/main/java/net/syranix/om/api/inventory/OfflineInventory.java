/*
 * Presents an offline player's saved inventory through Bukkit's PlayerInventory interface by
 * reading and rewriting the player's stored NBT through NBTManager. Every read rebuilds a fresh
 * CraftInventoryPlayer from the stored "Inventory" list and selected slot, so no state is cached
 * between calls. Most writes copy the current contents into a temporary Bukkit PLAYER inventory,
 * apply the change there and hand the result to setContents, which serializes the whole item list
 * and saves it. A few writes edit the rebuilt CraftInventoryPlayer instead before calling
 * setContents. Either way, each mutating call performs one full load and one full save.
 */
package net.syranix.om.api.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.syranix.om.api.NBTManager;
import net.syranix.om.api.OfflineUser;
import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftInventoryPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Holds only the player and an NBT manager; every getter and setter goes back to the stored data,
 * so two instances for the same player see each other's saved changes.
 */
public class OfflineInventory implements PlayerInventory {

    private final OfflinePlayer offlinePlayer;
    /**
     * One NBTManager per instance, used both to load the player's tag and to save it back.
     */
    private final NBTManager manager;

    public OfflineInventory(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
        this.manager = new NBTManager();
    }

    // Builds a detached inventory from the player's stored "Inventory" NBT list and held slot
    private CraftInventoryPlayer getInventory() {
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        NBTTagList list = (NBTTagList) tag.get("Inventory");
        // The NMS inventory is built with a null owner, so the returned CraftInventoryPlayer is a
        // detached copy with no live player behind it.
        net.minecraft.server.v1_11_R1.PlayerInventory playerInventory = new net.minecraft.server.v1_11_R1.PlayerInventory(null);
        playerInventory.b(list);
        // Restoring the stored selected slot makes getItemInMainHand, getItemInHand and
        // getHeldItemSlot reflect the slot saved in the data.
        playerInventory.itemInHandIndex = tag.getInt("SelectedItemSlot");
        return new CraftInventoryPlayer(playerInventory);
    }

    public ItemStack[] getArmorContents() {
        return getInventory().getArmorContents();
    }

    /**
     * Always returns a one-element array; an off-hand item of type AIR is reported as null. When
     * the slot is not air the inventory is loaded twice, once per getItemInOffHand call.
     */
    public ItemStack[] getExtraContents() {
        if(getItemInOffHand().getType().equals(Material.AIR)) {
            return new ItemStack[] {null};
        }else {
            return new ItemStack[] {getItemInOffHand()};
        }
    }

    @Override
    public ItemStack getHelmet() {
        return getInventory().getHelmet();
    }

    @Override
    public ItemStack getChestplate() {
        return getInventory().getChestplate();
    }

    @Override
    public ItemStack getLeggings() {
        return getInventory().getLeggings();
    }

    @Override
    public ItemStack getBoots() {
        return getInventory().getBoots();
    }

    public int getSize() {
        return getInventory().getSize();
    }

    public int getMaxStackSize() {
        return getInventory().getMaxStackSize();
    }

    /**
     * Leaves the stored data unchanged; the only effect is a line printed to standard output.
     */
    public void setMaxStackSize(int size) {
        System.out.println("Impossible");
    }

    public String getName() {
        return getInventory().getName();
    }

    @Override
    public ItemStack getItem(int index) {
        return getInventory().getItem(index);
    }

    /**
     * Copy, edit, save: the temporary PLAYER inventory receives the current contents, the one slot
     * is replaced there, and the full array is written back through setContents, so every other
     * slot keeps its stored value.
     */
    public void setItem(int index, ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.setItem(index, itemStack);
        setContents(inventory.getContents());
    }

    /**
     * The returned map is Bukkit's leftover map, keyed by argument index, holding what did not
     * fit; whatever did fit is saved even when the map is not empty.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        HashMap<Integer, ItemStack> leftover = inventory.addItem(itemStacks);
        setContents(inventory.getContents());
        return leftover;
    }

    /**
     * Same copy, edit and save cycle; the returned map holds the parts of each argument that could
     * not be found and removed.
     */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        HashMap<Integer, ItemStack> leftover = inventory.removeItem(itemStacks);
        setContents(inventory.getContents());
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        // The array comes from a detached copy, so changing its elements does not touch the stored
        // data until it is passed back to setContents.
        return getInventory().getContents();
    }

    @Override
    public void setContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // The tag is loaded fresh so that every key other than "Inventory", including the selected
        // slot, is saved back exactly as stored.
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        // A blank NMS inventory is filled through CraftInventory, so any slot not covered by the
        // array, or given as null, ends up empty in the saved list.
        net.minecraft.server.v1_11_R1.PlayerInventory inv = new net.minecraft.server.v1_11_R1.PlayerInventory(null);
        CraftInventory craftInventory = new CraftInventory(inv);
        craftInventory.setContents(itemStacks);
        // The new list replaces the old "Inventory" entry completely instead of being merged into
        // it.
        tag.set("Inventory", inv.a(new NBTTagList()));
        manager.save(tag, manager.getServerNBT(), offlinePlayer);
    }

    public ItemStack[] getStorageContents() {
        return getInventory().getStorageContents();
    }

    public void setStorageContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // Only the storage slots change; armor and off hand are kept as stored.
        CraftInventoryPlayer inventory = getInventory();
        inventory.setStorageContents(itemStacks);
        setContents(inventory.getContents());
    }

    /**
     * This and the following query methods each load a fresh copy, so their results describe the
     * stored data at the moment of the call.
     */
    @Deprecated
    public boolean contains(int materialId) {
        return getInventory().contains(materialId);
    }

    public boolean contains(Material material) throws IllegalArgumentException {
        return getInventory().contains(material);
    }

    public boolean contains(ItemStack itemStack) {
        return getInventory().contains(itemStack);
    }

    @Deprecated
    public boolean contains(int materialId, int amount) {
        return getInventory().contains(materialId, amount);
    }

    public boolean contains(Material material, int amount) throws IllegalArgumentException {
        return getInventory().contains(material, amount);
    }

    public boolean contains(ItemStack itemStack, int amount) {
        return getInventory().contains(itemStack, amount);
    }

    public boolean containsAtLeast(ItemStack itemStack, int amount) {
        return getInventory().containsAtLeast(itemStack, amount);
    }

    @Deprecated
    public HashMap<Integer, ? extends ItemStack> all(int materialId) {
        return getInventory().all(materialId);
    }

    public HashMap<Integer, ? extends ItemStack> all(Material material) throws IllegalArgumentException {
        return getInventory().all(material);
    }

    public HashMap<Integer, ? extends ItemStack> all(ItemStack itemStack) {
        return getInventory().all(itemStack);
    }

    @Deprecated
    public int first(int materialId) {
        return getInventory().first(materialId);
    }

    public int first(Material material) throws IllegalArgumentException {
        return getInventory().first(material);
    }

    public int first(ItemStack itemStack) {
        return getInventory().first(itemStack);
    }

    public int firstEmpty() {
        return getInventory().firstEmpty();
    }

    @Deprecated
    public void remove(int materialId) {
        // Edits the loaded CraftInventoryPlayer directly, then saves its full contents.
        CraftInventoryPlayer inventory = getInventory();
        inventory.remove(materialId);
        setContents(inventory.getContents());
    }

    public void remove(Material material) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.remove(material);
        setContents(inventory.getContents());
    }

    public void remove(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.remove(itemStack);
        setContents(inventory.getContents());
    }

    /**
     * Empties one slot by index using the copy, edit and save cycle; the numbering is the same as
     * setItem's.
     */
    public void clear(int index) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.clear(index);
        setContents(inventory.getContents());
    }

    @Override
    public void clear() {
        // Clears every slot of the temporary inventory, so armor and off hand are emptied too when
        // they are part of getContents.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.clear();
        setContents(inventory.getContents());
    }

    public List<HumanEntity> getViewers() {
        return getInventory().getViewers();
    }

    public String getTitle() {
        return getInventory().getTitle();
    }

    public InventoryType getType() {
        return getInventory().getType();
    }

    /**
     * Array order is boots, leggings, chestplate, helmet, mapped to slots 36 to 39; for example,
     * element 3 lands in slot 39, the slot setHelmet writes. The array needs at least four
     * elements, or indexing throws ArrayIndexOutOfBoundsException before anything is saved.
     */
    @Override
    public void setArmorContents(ItemStack[] itemStacks) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.setItem(36, itemStacks[0]);
        inventory.setItem(37, itemStacks[1]);
        inventory.setItem(38, itemStacks[2]);
        inventory.setItem(39, itemStacks[3]);
        setContents(inventory.getContents());
    }

    public void setExtraContents(ItemStack[] itemStacks) {
        // Sets the off hand.
        CraftInventoryPlayer inventory = getInventory();
        // The loaded copy is changed here and then saved through setContents, so storage and armor
        // slots keep their stored items.
        inventory.setExtraContents(itemStacks);
        setContents(inventory.getContents());
    }

    public void setHelmet(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 39 matches element 3 of setArmorContents.
        inventory.setItem(39, itemStack);
        setContents(inventory.getContents());
    }

    public void setChestplate(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 38 matches element 2 of setArmorContents.
        inventory.setItem(38, itemStack);
        setContents(inventory.getContents());
    }

    public void setLeggings(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 37 matches element 1 of setArmorContents.
        inventory.setItem(37, itemStack);
        setContents(inventory.getContents());
    }

    public void setBoots(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 36 matches element 0 of setArmorContents.
        inventory.setItem(36, itemStack);
        setContents(inventory.getContents());
    }

    public ItemStack getItemInMainHand() {
        return getInventory().getItemInMainHand();
    }

    public void setItemInMainHand(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Writes the stored held slot.
        inventory.setItem(getHeldItemSlot(), itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getInventory().getItemInOffHand();
    }

    @Override
    public void setItemInOffHand(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 40 is the off-hand slot, the slot that getItemInOffHand and setExtraContents read
        // and write.
        inventory.setItem(40, itemStack);
        setContents(inventory.getContents());
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return getInventory().getItemInHand();
    }

    @Deprecated
    public void setItemInHand(ItemStack itemStack) {
        // The stored item is not changed; the call only prints a line.
        System.out.println("Impossible");
    }

    public int getHeldItemSlot() {
        // Returns the value read from "SelectedItemSlot" when the inventory was rebuilt.
        return getInventory().getHeldItemSlot();
    }

    public void setHeldItemSlot(int slot) {
        // The stored selected slot stays as it is; nothing is saved.
        System.out.println("Impossible");
    }

    @Deprecated
    public int clear(int materialId, int data) {
        CraftInventoryPlayer inventory = getInventory();
        // The count of removed items comes from the loaded copy, and the copy is saved before the
        // count is returned.
        int cleared = inventory.clear(materialId, data);
        setContents(inventory.getContents());
        return cleared;
    }

    @Override
    public HumanEntity getHolder() {
        return getInventory().getHolder();
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        // The iterator walks a detached copy, so changes made through it are never saved.
        return getInventory().iterator();
    }

    public ListIterator<ItemStack> iterator(int index) {
        return getInventory().iterator(index);
    }

    public Location getLocation() {
        // The location comes from a separate OfflineUser built for the same player, not from the
        // inventory data.
        OfflineUser user = new OfflineUser(offlinePlayer);
        return user.getLocation();
    }
}
