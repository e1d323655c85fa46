/*
 * Presents a player's stored inventory data as a Bukkit PlayerInventory, so it can be read and
 * changed while the player is offline. Every read goes through getInventory, which rebuilds a
 * server inventory from the player's NBT on each call, so nothing is cached between calls. Every
 * write builds a full inventory, puts it under the "Inventory" tag of a freshly read player
 * compound and saves that compound through the NBTManager. setContents, setArmorContents and
 * setItemInOffHand are the three writers, and most other mutators edit a scratch Bukkit inventory
 * and finish with setContents or setArmorContents.
 */
package net.syranix.om.api.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.syranix.om.api.NBTManager;
import net.syranix.om.api.OfflineUser;
import net.minecraft.server.v1_9_R1.NBTTagCompound;
import net.minecraft.server.v1_9_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_9_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_9_R1.inventory.CraftInventoryPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class OfflineInventory implements PlayerInventory {

    /**
     * Player whose stored data every method reads and writes; fixed for the life of this object.
     */
    private final OfflinePlayer offlinePlayer;
    /**
     * Used for every NBT read and save; each wrapper creates its own, and nothing is read until
     * the first method call.
     */
    private final NBTManager manager;

    public OfflineInventory(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
        manager = new NBTManager();
    }

    /**
     * Builds a detached copy on each call: the "Inventory" list of the player's compound is handed
     * to a new server inventory with no owner, and SelectedItemSlot sets the held slot. Changes
     * made to the returned object are lost unless written back through one of the writers, and
     * methods that call a getter in a loop read the stored data once per call.
     */
    private CraftInventoryPlayer getInventory() {
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        NBTTagList list = (NBTTagList) tag.get("Inventory");
        net.minecraft.server.v1_9_R1.PlayerInventory inventory = new net.minecraft.server.v1_9_R1.PlayerInventory(null);
        inventory.b(list);
        // Without this, getItemInMainHand, getItemInHand and getHeldItemSlot would not reflect the
        // slot stored for the player.
        inventory.itemInHandIndex = tag.getInt("SelectedItemSlot");
        return new CraftInventoryPlayer(inventory);
    }

    @Override
    public ItemStack[] getArmorContents() {
        return getInventory().getArmorContents();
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
        System.out.println("Impossible");
    }

    @Override
    public String getName() {
        return getInventory().getName();
    }

    @Override
    public ItemStack getItem(int index) {
        return getInventory().getItem(index);
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // setContents puts the stored armor and off hand back into slots 36 to 40, so setting one
        // of those indices here does not persist; armor goes through setArmorContents or the
        // single-piece setters, and the off hand goes through setItemInOffHand.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.setItem(index, item);
        this.setContents(inventory.getContents());
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException {
        // Only the 36 storage slots take items: setContents keeps the stored armor and off hand.
        Inventory inventory = Bukkit.createInventory(null, 36);
        // Arrays.copyOf cuts the stored contents to 36 entries, or pads them with nulls. The
        // returned map holds, keyed by argument index, whatever did not fit.
        inventory.setContents(Arrays.copyOf(getContents(), 36));
        HashMap<Integer, ItemStack> leftover = inventory.addItem(items);
        this.setContents(inventory.getContents());
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) throws IllegalArgumentException {
        // The result is written back even when nothing matched; leftover holds, keyed by argument
        // index, the amounts that could not be removed.
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        HashMap<Integer, ItemStack> leftover = inventory.removeItem(items);
        this.setContents(inventory.getContents());
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return getInventory().getContents();
    }

    @Override
    public void setContents(ItemStack[] items) throws IllegalArgumentException {
        // Reading the current compound first means only its "Inventory" tag is replaced and the
        // rest of the player's data is saved as it was.
        NBTTagCompound oldData = manager.getNBT(offlinePlayer);
        net.minecraft.server.v1_9_R1.PlayerInventory inventory = new net.minecraft.server.v1_9_R1.PlayerInventory(null);
        CraftInventory craftInventory = new CraftInventory(inventory);

        craftInventory.setContents(items);
        // Slots 40 to 36 are overwritten after the new contents, so armor and off hand entries in
        // items are dropped. Each getter here reads the stored data again, and because the save
        // comes later, it returns what was stored before this call.
        craftInventory.setItem(40, getItemInOffHand());
        craftInventory.setItem(39, getHelmet());
        craftInventory.setItem(38, getChestplate());
        craftInventory.setItem(37, getLeggings());
        craftInventory.setItem(36, getBoots());

        oldData.set("Inventory", inventory.a(new NBTTagList()));
        manager.save(oldData, manager.getServerNBT(), offlinePlayer);
    }

    @Override
    @Deprecated
    public boolean contains(int materialId) {
        return getInventory().contains(materialId);
    }

    @Override
    public boolean contains(Material material) throws IllegalArgumentException {
        return getInventory().contains(material);
    }

    @Override
    public boolean contains(ItemStack item) {
        return getInventory().contains(item);
    }

    @Override
    @Deprecated
    public boolean contains(int materialId, int amount) {
        return getInventory().contains(materialId, amount);
    }

    @Override
    public boolean contains(Material material, int amount) throws IllegalArgumentException {
        return getInventory().contains(material, amount);
    }

    @Override
    public boolean contains(ItemStack item, int amount) {
        return getInventory().contains(item, amount);
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        return getInventory().containsAtLeast(item, amount);
    }

    @Override
    @Deprecated
    public HashMap<Integer, ? extends ItemStack> all(int materialId) {
        return getInventory().all(materialId);
    }

    @Override
    public HashMap<Integer, ? extends ItemStack> all(Material material) throws IllegalArgumentException {
        return getInventory().all(material);
    }

    @Override
    public HashMap<Integer, ? extends ItemStack> all(ItemStack item) {
        return getInventory().all(item);
    }

    @Override
    @Deprecated
    public int first(int materialId) {
        return getInventory().first(materialId);
    }

    @Override
    public int first(Material material) throws IllegalArgumentException {
        return getInventory().first(material);
    }

    @Override
    public int first(ItemStack item) {
        return getInventory().first(item);
    }

    @Override
    public int firstEmpty() {
        return getInventory().firstEmpty();
    }

    @Override
    @Deprecated
    public void remove(int materialId) {
        // Works on the rebuilt copy directly instead of a scratch Bukkit inventory, then saves
        // that copy's contents.
        CraftInventoryPlayer inventory = getInventory();
        inventory.remove(materialId);
        this.setContents(inventory.getContents());
    }

    @Override
    public void remove(Material material) throws IllegalArgumentException {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.remove(material);
        this.setContents(inventory.getContents());
    }

    @Override
    public void remove(ItemStack item) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.remove(item);
        this.setContents(inventory.getContents());
    }

    @Override
    public void clear(int index) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        // Copies slot by slot through getItem, so the stored data is read once per slot.
        for(int i = 0; i < inventory.getSize(); i++)
            inventory.setItem(i, getItem(i));
        inventory.clear(index);
        this.setContents(inventory.getContents());
    }

    @Override
    public void clear() {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        // The order matters. setContents would restore the stored armor and off hand, so they are
        // cleared afterwards by their own writers, and each of the three steps is a separate save.
        this.setContents(inventory.getContents());
        ItemStack item = new ItemStack(Material.AIR);
        this.setArmorContents(new ItemStack[]{item, item, item, item});
        this.setItemInOffHand(item);
    }

    @Override
    public List<HumanEntity> getViewers() {
        return getInventory().getViewers();
    }

    @Override
    public String getTitle() {
        return getInventory().getTitle();
    }

    @Override
    public InventoryType getType() {
        return getInventory().getType();
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        NBTTagCompound oldData = manager.getNBT(offlinePlayer);
        net.minecraft.server.v1_9_R1.PlayerInventory inventory = new net.minecraft.server.v1_9_R1.PlayerInventory(null);
        CraftInventory craftInventory = new CraftInventory(inventory);

        // Starts from every stored slot the new inventory reports, so only the four armor slots
        // change.
        for(int i = 0; i < craftInventory.getSize(); i++)
            craftInventory.setItem(i, getItem(i));

        // items needs at least four entries, or this throws ArrayIndexOutOfBoundsException. The
        // mapping is items[0] to slot 36 (boots) up to items[3] to slot 39 (helmet), the same
        // order as getBoots through getHelmet.
        craftInventory.setItem(36, items[0]);
        craftInventory.setItem(37, items[1]);
        craftInventory.setItem(38, items[2]);
        craftInventory.setItem(39, items[3]);

        oldData.set("Inventory", inventory.a(new NBTTagList()));
        manager.save(oldData, manager.getServerNBT(), offlinePlayer);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // With copyOfRange(contents, 36, 40) the helmet in slot 39 becomes element 3, which
        // setArmorContents writes back to slot 39. The other single-piece setters use the same
        // mapping with slots 38, 37 and 36.
        inventory.setItem(39, helmet);
        // setContents keeps the stored armor, so the armor goes through setArmorContents.
        this.setArmorContents(Arrays.copyOfRange(inventory.getContents(), 36, 40));
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.setItem(38, chestplate);
        // setContents keeps the stored armor, so the armor goes through setArmorContents.
        this.setArmorContents(Arrays.copyOfRange(inventory.getContents(), 36, 40));
    }

    @Override
    public void setLeggings(ItemStack leggings) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.setItem(37, leggings);
        // setContents keeps the stored armor, so the armor goes through setArmorContents.
        this.setArmorContents(Arrays.copyOfRange(inventory.getContents(), 36, 40));
    }

    @Override
    public void setBoots(ItemStack boots) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        inventory.setItem(36, boots);
        // setContents keeps the stored armor, so the armor goes through setArmorContents.
        this.setArmorContents(Arrays.copyOfRange(inventory.getContents(), 36, 40));
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getInventory().getItemInMainHand();
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.PLAYER);
        inventory.setContents(getContents());
        // The slot comes from the stored SelectedItemSlot, so the change lands in whichever hotbar
        // slot the player last held.
        inventory.setItem(getHeldItemSlot(), item);
        setContents(inventory.getContents());
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getInventory().getItemInOffHand();
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        NBTTagCompound oldData = manager.getNBT(offlinePlayer);
        net.minecraft.server.v1_9_R1.PlayerInventory inventory = new net.minecraft.server.v1_9_R1.PlayerInventory(null);
        CraftInventory craftInventory = new CraftInventory(inventory);

        // Keeps the stored slots, armor included, so that only slot 40 takes the new item.
        for(int i = 0; i < craftInventory.getSize(); i++)
            craftInventory.setItem(i, getItem(i));

        craftInventory.setItem(39, getHelmet());
        craftInventory.setItem(38, getChestplate());
        craftInventory.setItem(37, getLeggings());
        craftInventory.setItem(36, getBoots());

        craftInventory.setItem(40, item);

        oldData.set("Inventory", inventory.a(new NBTTagList()));
        manager.save(oldData, manager.getServerNBT(), offlinePlayer);
    }

    @Override
    @Deprecated
    public ItemStack getItemInHand() {
        return getInventory().getItemInHand();
    }

    @Override
    @Deprecated
    public void setItemInHand(ItemStack item) {
        System.out.println("Impossible");
    }

    @Override
    public int getHeldItemSlot() {
        return getInventory().getHeldItemSlot();
    }

    @Override
    public void setHeldItemSlot(int slot) {
        System.out.println("Impossible");
    }

    @Override
    @Deprecated
    public int clear(int materialId, int data) {
        CraftInventoryPlayer inventory = getInventory();
        // The count comes from the rebuilt copy, and that copy's contents are then saved.
        int cleared = inventory.clear(materialId, data);
        this.setContents(inventory.getContents());
        return cleared;
    }

    @Override
    public HumanEntity getHolder() {
        return getInventory().getHolder();
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        // Iterates a detached copy, so setting items through the iterator changes nothing stored.
        return getInventory().iterator();
    }

    @Override
    public ListIterator<ItemStack> iterator(int index) {
        return getInventory().iterator(index);
    }

    public Location getLocation() {
        // A new OfflineUser is built on each call, so the location is read from the player's data
        // every time.
        OfflineUser offlineUser = new OfflineUser(offlinePlayer);
        return offlineUser.getLocation();
    }
}
