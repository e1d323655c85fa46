/*
 * Presents an offline player's saved data as a Bukkit PlayerInventory by reading and writing the
 * "Inventory" list in the NBT that NBTManager loads for that player. Every read builds a fresh
 * server-side inventory from the stored tag through getInventory, so nothing is cached between
 * calls and each call sees the saved data as it is at that moment. Every change is a
 * read-modify-write: the current contents are copied into a scratch inventory, the change is
 * applied there, and the whole array goes back through setContents, which replaces the stored list
 * and saves the tag. The held slot comes from "SelectedItemSlot" and is only ever read.
 */
package net.syranix.om.api.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.syranix.om.api.NBTManager;
import net.syranix.om.api.OfflineUser;
import net.minecraft.server.v1_16_R1.NBTTagCompound;
import net.minecraft.server.v1_16_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_16_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R1.inventory.CraftInventoryPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class OfflineInventory implements PlayerInventory {

    /**
     * The player whose saved data is read and written; it is fixed for the lifetime of this
     * object.
     */
    private final OfflinePlayer offlinePlayer;
    /**
     * Loads and saves the player's NBT; the same instance serves every read and write made through
     * this object.
     */
    private final NBTManager manager;

    public OfflineInventory(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
        this.manager = new NBTManager();
    }

    /**
     * Builds a throwaway inventory from the stored "Inventory" list and held slot on each call.
     * Edits made to the returned object are never saved; mutators must go through setContents
     * instead.
     */
    private CraftInventoryPlayer getInventory() {
        NBTTagCompound tag = manager.getNBT(this.offlinePlayer);
        NBTTagList list = (NBTTagList)tag.get("Inventory");
        // Created with a null owner, so it belongs to no live player entity; the stored list is
        // loaded into it on the next line.
        net.minecraft.server.v1_16_R1.PlayerInventory virtual = new net.minecraft.server.v1_16_R1.PlayerInventory(null);
        virtual.b(list);
        // Without this step the main-hand getters would not reflect the slot the player had
        // selected when their data was saved.
        virtual.itemInHandIndex = tag.getInt("SelectedItemSlot");
        return new CraftInventoryPlayer(virtual);
    }

    @Override
    public ItemStack[] getArmorContents() {
        return getInventory().getArmorContents();
    }

    @Override
    public ItemStack[] getExtraContents() {
        // An empty off hand is returned as a one-element array holding null rather than an AIR
        // stack; getItemInOffHand runs twice here, and each run loads the tag again.
        if(getItemInOffHand().getType().equals(Material.AIR)){
            return new ItemStack[]{null};
        }
        return new ItemStack[]{getItemInOffHand()};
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

    @Override
    public int getSize() {
        return getInventory().getSize();
    }

    @Override
    public int getMaxStackSize() {
        return getInventory().getMaxStackSize();
    }

    @Override
    public void setMaxStackSize(int size) {
        // Nothing is stored: the value passed in is dropped and only a line is printed to standard
        // output.
        System.out.println("Impossible");
    }

    @Override
    public ItemStack getItem(int index) {
        return getInventory().getItem(index);
    }

    @Override
    public void setItem(int index, ItemStack itemStack) {
        // Bukkit's PLAYER inventory type serves as a scratch copy: it is filled with the stored
        // contents, changed in one slot, and then written back whole, so every other slot keeps
        // its stored item.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.setItem(index, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public void setItem(EquipmentSlot equipmentSlot, ItemStack itemStack) {
        // The CraftInventoryPlayer itself is edited here because it maps an EquipmentSlot such as
        // HAND or FEET to the matching slot index; its full contents are then saved.
        CraftInventoryPlayer inventory = getInventory();
        inventory.setItem(equipmentSlot, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public ItemStack getItem(EquipmentSlot equipmentSlot) {
        return getInventory().getItem(equipmentSlot);
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // The returned map is Bukkit's leftover map, keyed by the index of each argument that did
        // not fully fit; whatever did fit is still saved on the next line.
        HashMap<Integer, ItemStack> leftover = inventory.addItem(itemStacks);
        setContents(inventory.getContents());
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... itemStacks) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // As with addItem, the entries returned are the amounts that could not be found and
        // removed, and the rest of the removal is saved.
        HashMap<Integer, ItemStack> leftover = inventory.removeItem(itemStacks);
        setContents(inventory.getContents());
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return getInventory().getContents();
    }

    @Override
    public void setContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // The whole stored tag is loaded so that only the "Inventory" key is replaced and every
        // other key keeps its stored value.
        NBTTagCompound tag = this.manager.getNBT(this.offlinePlayer);
        // A fresh, empty inventory is filled from the array, so any slot the array does not reach
        // is saved as empty; an array longer than the inventory is refused by CraftInventory with
        // the declared IllegalArgumentException.
        net.minecraft.server.v1_16_R1.PlayerInventory inv = new net.minecraft.server.v1_16_R1.PlayerInventory(null);
        CraftInventory craftInventory = new CraftInventory(inv);
        craftInventory.setContents(itemStacks);

        // The list produced by the server inventory replaces the old one and the tag is saved at
        // once, so each mutator in this class writes to disk on every call.
        tag.set("Inventory", inv.a(new NBTTagList()));
        this.manager.save(tag, this.manager.nbtStorage(), this.offlinePlayer);
    }

    @Override
    public ItemStack[] getStorageContents() {
        return getInventory().getStorageContents();
    }

    @Override
    public void setStorageContents(ItemStack[] itemStacks) throws IllegalArgumentException {
        // Only the storage slots change; armor and off hand are kept as stored.
        CraftInventoryPlayer inventory = getInventory();
        inventory.setStorageContents(itemStacks);
        setContents(inventory.getContents());
    }

    @Override
    public boolean contains(Material material) throws IllegalArgumentException {
        return getInventory().contains(material);
    }

    @Override
    public boolean contains(ItemStack itemStack) {
        return getInventory().contains(itemStack);
    }

    @Override
    public boolean contains(Material material, int amount) throws IllegalArgumentException {
        return getInventory().contains(material, amount);
    }

    @Override
    public boolean contains(ItemStack itemStack, int amount) {
        return getInventory().contains(itemStack, amount);
    }

    @Override
    public boolean containsAtLeast(ItemStack itemStack, int amount) {
        return getInventory().containsAtLeast(itemStack, amount);
    }

    @Override
    public HashMap<Integer, ? extends ItemStack> all(Material material) throws IllegalArgumentException {
        return getInventory().all(material);
    }

    @Override
    public HashMap<Integer, ? extends ItemStack> all(ItemStack itemStack) {
        return getInventory().all(itemStack);
    }

    @Override
    public int first(Material material) throws IllegalArgumentException {
        return getInventory().first(material);
    }

    @Override
    public int first(ItemStack itemStack) {
        return getInventory().first(itemStack);
    }

    @Override
    public int firstEmpty() {
        return getInventory().firstEmpty();
    }

    @Override
    public void remove(Material material) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.remove(material);
        setContents(inventory.getContents());
    }

    @Override
    public void remove(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.remove(itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public void clear(int index) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.clear(index);
        setContents(inventory.getContents());
    }

    @Override
    public void clear() {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.clear();
        setContents(inventory.getContents());
    }

    @Override
    public List<HumanEntity> getViewers() {
        return getInventory().getViewers();
    }

    @Override
    public InventoryType getType() {
        return getInventory().getType();
    }

    @Override
    public void setArmorContents(ItemStack[] itemStacks) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // The assert runs only when assertions are enabled; otherwise a null array fails on the
        // next line, and an array shorter than four throws ArrayIndexOutOfBoundsException.
        assert itemStacks != null;
        // Index 0 goes to slot 36 and index 3 to slot 39, so the array runs boots, leggings,
        // chestplate, helmet, matching setBoots through setHelmet below.
        inventory.setItem(36, itemStacks[0]);
        inventory.setItem(37, itemStacks[1]);
        inventory.setItem(38, itemStacks[2]);
        inventory.setItem(39, itemStacks[3]);
        setContents(inventory.getContents());
    }

    @Override
    public void setExtraContents(ItemStack[] itemStacks) {
        // As with setItem(EquipmentSlot), the CraftInventoryPlayer places the extra contents in
        // the off-hand slot before the full contents are saved.
        CraftInventoryPlayer inventory = getInventory();
        inventory.setExtraContents(itemStacks);
        setContents(inventory.getContents());
    }

    @Override
    public void setHelmet(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 39 holds the helmet, the same index setArmorContents fills from its last element.
        inventory.setItem(39, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public void setChestplate(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 38 holds the chestplate, filled from index 2 in setArmorContents.
        inventory.setItem(38, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public void setLeggings(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 37 holds the leggings, filled from index 1 in setArmorContents.
        inventory.setItem(37, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public void setBoots(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // Slot 36 holds the boots, filled from index 0 in setArmorContents.
        inventory.setItem(36, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getInventory().getItemInMainHand();
    }

    @Override
    public void setItemInMainHand(ItemStack itemStack) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // The index is the saved "SelectedItemSlot", read through a separate load of the tag, so
        // the item lands in the hotbar slot the player last had selected.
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
        // Slot 40 is the off-hand slot, the one getItemInOffHand and getExtraContents read back.
        inventory.setItem(40, itemStack);
        setContents(inventory.getContents());
    }

    @Override
    @Deprecated
    public ItemStack getItemInHand() {
        return getInventory().getItemInHand();
    }

    @Override
    @Deprecated
    public void setItemInHand(ItemStack itemStack) {
        // Prints a line and leaves the stored inventory unchanged; setItemInMainHand is the method
        // that actually writes the held item.
        System.out.println("Impossible");
    }

    @Override
    public int getHeldItemSlot() {
        return getInventory().getHeldItemSlot();
    }

    @Override
    public void setHeldItemSlot(int slot) {
        // The selected slot is never written back, so getHeldItemSlot keeps returning the stored
        // value.
        System.out.println("Impossible");
    }

    @Override
    public HumanEntity getHolder() {
        return getInventory().getHolder();
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        return getInventory().iterator();
    }

    @Override
    public ListIterator<ItemStack> iterator(int index) {
        return getInventory().iterator(index);
    }

    @Override
    public Location getLocation() {
        // The location comes from a new OfflineUser for the same player rather than from the
        // inventory data.
        OfflineUser user = new OfflineUser(offlinePlayer);
        return user.getLocation();
    }
}
