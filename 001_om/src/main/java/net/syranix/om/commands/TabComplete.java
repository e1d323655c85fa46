/*
 * Builds tab-completion suggestions for the plugin's command, and only for a player who holds
 * offlinemanager.use. Any other sender gets an empty list. The first argument suggests names of
 * seen players who are not online, read from NBTManager's storage. The second suggests the
 * subcommands the sender has permission for. The third depends on the chosen subcommand: game
 * modes, "armor" for invsee, or every seen player name for tp. The list is filtered by a
 * case-insensitive prefix of the argument being typed, then sorted.
 */
package net.syranix.om.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.syranix.om.api.NBTManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Holds no state; each call builds its list anew and creates a fresh NBTManager whenever player
 * names are needed.
 */
public class TabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Stays empty for any case not handled below, such as four or more arguments, so nothing
        // is offered then.
        List<String> complete = new ArrayList<>();
        if (sender instanceof Player ) {
            Player p = (Player) sender;
            if (p.hasPermission("offlinemanager.use")) {
                if (args.length == 1) {
                    NBTManager manager = new NBTManager();
                    // Entries are expected to be UUID strings; one that fails to parse throws
                    // IllegalArgumentException inside the loop and is skipped by the empty catch.
                    String[] users = manager.nbtStorage().getSeenPlayers();
                    ArrayList<String> players = new ArrayList<>();
                    for (String s : users) {
                        try {
                            // A UUID with an online Player is dropped, so the first argument only
                            // suggests offline players. getName can give null for a player the
                            // server has no name for, and the filter below removes it.
                            if (Bukkit.getPlayer(UUID.fromString(s)) == null) {
                                players.add(Bukkit.getOfflinePlayer(UUID.fromString(s)).getName());
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    complete.addAll(players);
                    // This is a case-insensitive prefix filter, so an empty first argument keeps
                    // every name. A player whose name is not known (null) is left out.
                    complete.removeIf(s -> s == null || !s.toLowerCase().startsWith(args[0].toLowerCase()));
                }
                else if (args.length == 2) {
                    // Each subcommand is offered only when its own permission is held; "tp" is
                    // guarded by the teleport node.
                    if (p.hasPermission("offlinemanager.gamemode")) {
                        complete.add("gamemode");
                    }
                    if (p.hasPermission("offlinemanager.invsee")) {
                        complete.add("invsee");
                    }
                    if (p.hasPermission("offlinemanager.teleport")) {
                        complete.add("tp");
                    }
                    if (p.hasPermission("offlinemanager.tphere")) {
                        complete.add("tphere");
                    }
                    if (p.hasPermission("offlinemanager.enderchest")) {
                        complete.add("enderchest");
                    }
                    if (p.hasPermission("offlinemanager.kill")) {
                        complete.add("kill");
                    }
                    if (p.hasPermission("offlinemanager.heal")) {
                        complete.add("heal");
                    }
                    if (p.hasPermission("offlinemanager.feed")) {
                        complete.add("feed");
                    }
                    if (p.hasPermission("offlinemanager.clear")) {
                        complete.add("clear");
                    }
                    // Subcommand names are never null, so no null check is needed. For example,
                    // args[1] "T" keeps only "tp" and "tphere".
                    complete.removeIf(s -> !s.toLowerCase().startsWith(args[1].toLowerCase()));
                }
                else if (args.length == 3) {
                    // The "gm" alias is accepted here although only "gamemode" is offered for the
                    // second argument. The base gamemode permission is required as well as each
                    // mode's own node.
                    if (args[1].equalsIgnoreCase("gamemode") || args[1].equalsIgnoreCase("gm")) {
                        if (p.hasPermission("offlinemanager.gamemode")) {
                            if (p.hasPermission("offlinemanager.gamemode.survival")) {
                                complete.add("survival");
                            }
                            if (p.hasPermission("offlinemanager.gamemode.creative")) {
                                complete.add("creative");
                            }
                            if (p.hasPermission("offlinemanager.gamemode.adventure")) {
                                complete.add("adventure");
                            }
                            if (p.hasPermission("offlinemanager.gamemode.spectator")) {
                                complete.add("spectator");
                            }
                            complete.removeIf(s -> !s.toLowerCase().startsWith(args[2].toLowerCase()));
                        }
                    }
                    else if (args[1].equalsIgnoreCase("invsee")) {
                        if (p.hasPermission("offlinemanager.invsee.armor")) {
                            complete.add("armor");
                        }
                        // "armor" is the only third-argument suggestion for invsee, and only with
                        // the invsee.armor node.
                        complete.removeIf(s -> !s.toLowerCase().startsWith(args[2].toLowerCase()));
                    }
                    else if (args[1].equalsIgnoreCase("tp")) {
                        // Without teleport.others, tp offers no third-argument suggestions.
                        if (p.hasPermission("offlinemanager.teleport.others")) {
                            NBTManager manager = new NBTManager();
                            String[] users = manager.nbtStorage().getSeenPlayers();
                            ArrayList<String> players = new ArrayList<>();
                            for (String s : users) {
                                // Unlike the first argument, online players are included here.
                                // Entries that do not parse as a UUID are skipped.
                                try {
                                    players.add(Bukkit.getOfflinePlayer(UUID.fromString(s)).getName());
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                            complete.addAll(players);
                            complete.removeIf(s -> s == null || !s.toLowerCase().startsWith(args[2].toLowerCase()));
                        }
                    }
                }
                // One sort serves whichever branch filled the list. String natural order is
                // case-sensitive, so names starting with an uppercase letter come before lowercase
                // ones.
                Collections.sort(complete);
            }
        }
        return complete;
    }
}
