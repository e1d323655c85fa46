/*
 * Handles the plugin's command for acting on a player who is not online, dispatching on the first
 * two arguments. args[0] is either "reload" or a player name; for a name, the target must be
 * offline and known to the server, and args[1] picks an action on their saved data through
 * OfflineUser or opens an InventoryMenu view. Opening a view records the sender and the target's
 * UUID in OfflineUser.playerEdited, which blocks a second viewer of the same target, plus the
 * opened inventory in a per-kind map on InventoryMenu. Each action checks a permission node and,
 * in most cases, a config flag, and replies with a message from ConfigManager.
 */
package net.syranix.om.commands;

import net.syranix.om.api.OfflineUser;
import net.syranix.om.utils.ConfigManager;
import net.syranix.om.utils.InventoryMenu;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class OfflineCommand implements CommandExecutor {
    /**
     * Always returns true, so Bukkit never shows the command's usage text; every failure is
     * reported to the sender with a message instead, and non-player senders such as the console
     * get a fixed reply.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if(sender instanceof Player) {
            // A new ConfigManager is made on each call and used for every message and flag check
            // below.
            ConfigManager manager = new ConfigManager();
            Player p = (Player) sender;
            if(p.hasPermission("offlinemanager.use")) {
                // With no arguments the sender is asked for a nickname; "reload" in any case needs
                // the extra reload permission; any other first word is treated as a player name.
                if (args.length == 0) {
                    p.sendMessage(manager.getMessagesString("enter.nickname"));
                } else if (args[0].equalsIgnoreCase("reload")) {
                    if (p.hasPermission("offlinemanager.reload")) {
                        manager.reload();
                        // This reply is fixed text in the code, not a configured message.
                        p.sendMessage("§a[OfflineManager] §ePlugin has been reloaded!");
                    } else p.sendMessage(manager.getMessagesString("noperm"));
                } else {
                    // The offline lookup is by exact, case-sensitive name among players the server
                    // has seen, while getPlayerExact matches online players ignoring case.
                    OfflinePlayer offlinePlayer = getOfflinePlayerByName(args[0]);
                    Player target = Bukkit.getPlayerExact(args[0]);
                    // The user wrapper is built before the null check below and is used only in
                    // branches reached after offlinePlayer was found.
                    OfflineUser user = new OfflineUser(offlinePlayer);

                    // An online target is refused with "player.online"; every action here works
                    // only on saved data.
                    if (target == null) {
                        if (offlinePlayer != null) {
                            // With only a name given, the sender is asked for a subcommand.
                            if (args.length == 1) {
                                p.sendMessage(manager.getMessagesString("enter.subcommand"));
                            } else if (args[1].equalsIgnoreCase("gamemode") || args[1].equalsIgnoreCase("gm")) {
                                if (p.hasPermission("offlinemanager.gamemode")) {
                                    if (manager.getConfigBool("change-gamemode.enable")) {
                                        if (args.length == 2) {
                                            p.sendMessage(manager.getMessagesString("enter.gamemode"));
                                        } else {
                                            // args[2] exists at this point because args.length is
                                            // at least 3, so setGamemode can read it.
                                            setGamemode(p, offlinePlayer, args);
                                        }
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));

                            } else if (args[1].equalsIgnoreCase("invsee")) {
                                // invsee goes ahead if either the inventory view or the armor view
                                // is enabled; the specific flag is checked again in each branch.
                                if (manager.getConfigBool("offline-inventory.enable") || manager.getConfigBool("offline-armor.enable")) {
                                    // Refused while anyone has a menu of this target open.
                                    if (!OfflineUser.playerEdited.containsValue(offlinePlayer.getUniqueId())) {
                                        InventoryMenu inventoryMenu = new InventoryMenu(offlinePlayer);
                                        // Only "armor" in exactly that case is accepted as a third
                                        // argument and anything else gets "subcommand.notfound",
                                        // while no third argument opens the main inventory.
                                        if (args.length >= 3) {
                                            if(args[2].equals("armor")) {
                                                if(p.hasPermission("offlinemanager.invsee.armor")) {
                                                    if(manager.getConfigBool("offline-armor.enable")) {
                                                        Inventory open = inventoryMenu.offlineArmor();
                                                        // The opened menu is recorded per viewer alongside
                                                        // the playerEdited entry, so later commands see this
                                                        // target as being edited.
                                                        InventoryMenu.hasArmorInventory.put(p, open);
                                                        OfflineUser.playerEdited.put(p, offlinePlayer.getUniqueId());
                                                        p.openInventory(open);
                                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                                } else p.sendMessage(manager.getMessagesString("noperm"));

                                            } else p.sendMessage(manager.getMessagesString("subcommand.notfound"));
                                        } else {
                                            if(p.hasPermission("offlinemanager.invsee")) {
                                                if(manager.getConfigBool("offline-inventory.enable")) {
                                                    Inventory open = inventoryMenu.offlineInventory();
                                                    InventoryMenu.hasInventory.put(p, open);
                                                    OfflineUser.playerEdited.put(p, offlinePlayer.getUniqueId());
                                                    p.openInventory(open);
                                                } else p.sendMessage(manager.getMessagesString("canceled"));
                                            } else p.sendMessage(manager.getMessagesString("noperm"));
                                        }
                                    } else p.sendMessage(manager.getMessagesString("already.edited", p, offlinePlayer));
                                } else p.sendMessage(manager.getMessagesString("canceled"));
                            } else if (args[1].equalsIgnoreCase("enderchest") || args[1].equalsIgnoreCase("ec")) {
                                if (p.hasPermission("offlinemanager.enderchest")) {
                                    if (manager.getConfigBool("offline-enderchest.enable")) {
                                        // The same playerEdited check covers every menu kind, so a
                                        // target open in an inventory or armor view is also
                                        // refused here.
                                        if (!OfflineUser.playerEdited.containsValue(offlinePlayer.getUniqueId())) {
                                            InventoryMenu inventoryMenu = new InventoryMenu(offlinePlayer);
                                            Inventory open = inventoryMenu.offlineEnderChest();
                                            OfflineUser.playerEdited.put(p, offlinePlayer.getUniqueId());
                                            InventoryMenu.hasEnderChest.put(p, open);
                                            p.openInventory(open);
                                        } else p.sendMessage(manager.getMessagesString("already.edited", p, offlinePlayer));
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));

                            } else if (args[1].equalsIgnoreCase("tp")) {
                                if (p.hasPermission("offlinemanager.teleport")) {
                                    if (manager.getConfigBool("teleport-to-offlineplayer.enable")) {
                                        if (args.length == 2) {
                                            // With no third argument the sender is moved to the
                                            // offline player's stored location.
                                            p.teleport(user.getLocation());
                                            p.sendMessage(manager.getMessagesString("player.teleport", p, offlinePlayer));
                                        } else {
                                            // With a third name, the first offline player's stored
                                            // location is set to the second's and the sender stays
                                            // put; this needs the extra teleport.others permission
                                            // and an exact-name match for the second player.
                                            OfflinePlayer t = getOfflinePlayerByName(args[2]);
                                            if (t != null) {
                                                if (p.hasPermission("offlinemanager.teleport.others")) {
                                                    OfflineUser targetUser = new OfflineUser(t);
                                                    user.teleport(targetUser.getLocation());
                                                    p.sendMessage(manager.getMessagesString("player.teleportTo.player", offlinePlayer, t));
                                                } else p.sendMessage(manager.getMessagesString("noperm"));
                                            } else p.sendMessage(manager.getMessagesString("player.notfound", args[2]));
                                        }
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));
                            } else if (args[1].equalsIgnoreCase("tphere")) {
                                if (p.hasPermission("offlinemanager.tphere")) {
                                    if (manager.getConfigBool("edit-location.enable")) {
                                        // Writes the sender's current location as the offline
                                        // player's stored location.
                                        user.teleport(p.getLocation());
                                        p.sendMessage(manager.getMessagesString("change.location", p, offlinePlayer));
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));

                            } else if (args[1].equalsIgnoreCase("kill")) {
                                if (p.hasPermission("offlinemanager.kill")) {
                                    if (manager.getConfigBool("kill-player.enable")) {
                                        // Health is set to 0 first; the item handling after it
                                        // depends on two separate config flags.
                                        user.setHealth(0);
                                        if (manager.getConfigBool("kill-player.drop-items")) {
                                            // Each non-empty slot is dropped at the offline
                                            // player's stored location, in their stored world.
                                            // Dropping runs before clearing, so the items are
                                            // read before the inventory is emptied.
                                            for(int i = 0; i < user.getInventory().getSize(); i++) {
                                                // Empty slots are skipped; getItem is called again
                                                // for the drop itself, reading the slot a second
                                                // time.
                                                if(user.getInventory().getItem(i) != null) {
                                                    user.getWorld().dropItem(user.getLocation(), user.getInventory().getItem(i));
                                                }
                                            }
                                        }
                                        // This flag is independent of drop-items: with dropping on
                                        // and clearing off, the dropped items also stay in the
                                        // stored inventory.
                                        if(manager.getConfigBool("kill-player.clear-items")) {
                                            user.getInventory().clear();
                                        }
                                        p.sendMessage(manager.getMessagesString("player.killed", p, offlinePlayer));
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));
                            } else if (args[1].equalsIgnoreCase("clear")) {
                                if (p.hasPermission("offlinemanager.clear")) {
                                    if (manager.getConfigBool("clear-inventory.enable")) {
                                        // Uses the same getInventory().clear() call as the kill
                                        // action, without touching health.
                                        user.getInventory().clear();
                                        p.sendMessage(manager.getMessagesString("inventory.clear", p, offlinePlayer));
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));

                            } else if (args[1].equalsIgnoreCase("heal")) {
                                if (p.hasPermission("offlinemanager.heal")) {
                                    if (manager.getConfigBool("heal-player.enable")) {
                                        // Health is written as 20 whatever the current value is.
                                        user.setHealth(20);
                                        p.sendMessage(manager.getMessagesString("player.healed", p, offlinePlayer));
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));
                            } else if (args[1].equalsIgnoreCase("feed")) {
                                if (p.hasPermission("offlinemanager.feed")) {
                                    if (manager.getConfigBool("feed-player.enable")) {
                                        // Food level is written as 20 whatever the current value
                                        // is.
                                        user.setFoodLevel(20);
                                        p.sendMessage(manager.getMessagesString("player.feed", p, offlinePlayer));
                                    } else p.sendMessage(manager.getMessagesString("canceled"));
                                } else p.sendMessage(manager.getMessagesString("noperm"));
                            } else p.sendMessage(manager.getMessagesString("subcommand.notfound"));
                        } else p.sendMessage(manager.getMessagesString("player.notfound", args[0]));
                    } else p.sendMessage(manager.getMessagesString("player.online", args[0]));
                }
            } else p.sendMessage(manager.getMessagesString("noperm"));
        } else sender.sendMessage("[OfflineManager] Only a player can use this command.");
        return true;
    }

    /**
     * Reads the mode from args[2] as a name in any case or as a number from 0 to 3, and each mode
     * needs its own permission node. For example "CREATIVE" takes the name branch; "1" fails the
     * name test, parses to 1 and sets CREATIVE; "5" reaches the default case; and "abc" throws
     * NumberFormatException. Both of the last two are answered with "valid.gamemode".
     */
    private void setGamemode(Player p, OfflinePlayer offlinePlayer, String[] args) {
        OfflineUser user = new OfflineUser(offlinePlayer);
        ConfigManager manager = new ConfigManager();

        // Any word that is not one of the four mode names is tried as a number.
        if (!args[2].equalsIgnoreCase("survival") && !args[2].equalsIgnoreCase("creative") && !args[2].equalsIgnoreCase("adventure") && !args[2].equalsIgnoreCase("spectator")) {

            try {
                int gameMode = Integer.parseInt(args[2]);

                switch (gameMode) {
                    case 0 -> {
                        if (p.hasPermission("offlinemanager.gamemode.survival")) {
                            user.setGameMode(GameMode.SURVIVAL);
                            // The reply names the mode read back from the user after the change,
                            // lowercased, for example "survival".
                            p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                        } else p.sendMessage(manager.getMessagesString("noperm"));
                    }
                    case 1 -> {
                        if (p.hasPermission("offlinemanager.gamemode.creative")) {
                            user.setGameMode(GameMode.CREATIVE);
                            p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                        } else p.sendMessage(manager.getMessagesString("noperm"));
                    }
                    case 2 -> {
                        if (p.hasPermission("offlinemanager.gamemode.adventure")) {
                            user.setGameMode(GameMode.ADVENTURE);
                            p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                        } else p.sendMessage(manager.getMessagesString("noperm"));
                    }
                    case 3 -> {
                        if (p.hasPermission("offlinemanager.gamemode.spectator")) {
                            user.setGameMode(GameMode.SPECTATOR);
                            p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                        } else p.sendMessage(manager.getMessagesString("noperm"));
                    }
                    // Any number outside 0 to 3 lands here.
                    default -> p.sendMessage(manager.getMessagesString("valid.gamemode"));
                }
            } catch (Exception exception) {
                // Reached for text that is neither a mode name nor an integer.
                p.sendMessage(manager.getMessagesString("valid.gamemode"));
            }

        } else {
            // At most one of these four checks can match, since the names differ.
            if (args[2].equalsIgnoreCase("survival")) {
                if (p.hasPermission("offlinemanager.gamemode.survival")) {
                    user.setGameMode(GameMode.SURVIVAL);
                    p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                } else p.sendMessage(manager.getMessagesString("noperm"));
            }
            if (args[2].equalsIgnoreCase("creative")) {
                if (p.hasPermission("offlinemanager.gamemode.creative")) {
                    user.setGameMode(GameMode.CREATIVE);
                    p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                } else p.sendMessage(manager.getMessagesString("noperm"));
            }
            if (args[2].equalsIgnoreCase("adventure")) {
                if (p.hasPermission("offlinemanager.gamemode.adventure")) {
                    user.setGameMode(GameMode.ADVENTURE);
                    p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                } else p.sendMessage(manager.getMessagesString("noperm"));
            }
            if (args[2].equalsIgnoreCase("spectator")) {
                if (p.hasPermission("offlinemanager.gamemode.spectator")) {
                    user.setGameMode(GameMode.SPECTATOR);
                    p.sendMessage(manager.getMessagesString("edit.gamemode", p, offlinePlayer, user.getGameMode().name().toLowerCase()));
                } else p.sendMessage(manager.getMessagesString("noperm"));
            }
        }
    }

    /**
     * Scans every offline player the server knows, in the order Bukkit returns them, and returns
     * the first whose name equals the argument exactly, or null if none does. Case matters, so
     * "steve" does not find "Steve".
     */
    private OfflinePlayer getOfflinePlayerByName(String playerName) {
        for (OfflinePlayer offlinePlayer : Bukkit.getOfflinePlayers()) {
            // offline players without a cached name return null here
            if (playerName.equals(offlinePlayer.getName())) {
                return offlinePlayer;
            }
        }
        return null;
    }
}
