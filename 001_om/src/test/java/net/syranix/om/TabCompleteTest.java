/*
 * Checks what /om offers on tab completion. The first argument offers saved players who are
 * offline, the second offers subcommands, and the third offers the subcommand's arguments. Each
 * offer is filtered by what the sender may use, and saved players whose names are unknown are left
 * out.
 */
package net.syranix.om;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.syranix.om.api.NBTManager;
import net.minecraft.server.v1_16_R1.NBTTagCompound;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class TabCompleteTest extends PluginServerTest {

    @Test
    void completesOfflineNamesSubcommandsAndTheirArguments() {
        assertEquals("Alex, Steve\n", run("tab Admin /om "));
        assertEquals("Steve\n", run("tab Admin /om s"));
        run("join Alex");
        // Alex is online now, so he is no longer offered as a target.
        assertEquals("Steve\n", run("tab Admin /om "));
        assertEquals("clear, enderchest, feed, gamemode, heal, invsee, kill, tp, tphere\n", run("tab Admin /om Steve "));
        assertEquals("tp, tphere\n", run("tab Admin /om Steve t"));
        assertEquals("adventure, creative, spectator, survival\n", run("tab Admin /om Steve gm "));
        assertEquals("armor\n", run("tab Admin /om Steve invsee a"));
        // The target after tp is also drawn from offline players.
        assertEquals("Alex, Steve\n", run("tab Admin /om Steve tp "));
    }

    @Test
    void leavesOutASavedPlayerWhoseNameIsNotKnown() {
        NBTManager manager = new NBTManager();
        // The random UUID belongs to saved data with no known name, so neither list includes it.
        manager.save(new NBTTagCompound(), manager.nbtStorage(), Bukkit.getOfflinePlayer(UUID.randomUUID()));
        assertEquals("Alex, Steve\n", run("tab Admin /om "));
        assertEquals("Alex, Steve\n", run("tab Admin /om Steve tp "));
    }

    @Test
    void offersOnlyWhatTheSenderMayUse() {
        run("join Mod", "perm Mod offlinemanager.use", "perm Mod offlinemanager.heal", "perm Mod offlinemanager.teleport",
                "perm Mod offlinemanager.gamemode", "perm Mod offlinemanager.gamemode.creative");
        // Only subcommands with a matching permission are offered, and only the game modes with
        // their own permission.
        assertEquals("gamemode, heal, tp\n", run("tab Mod /om Steve "));
        assertEquals("creative\n", run("tab Mod /om Steve gm "));
        // With only teleport, Mod is offered no players after tp.
        assertEquals("\n", run("tab Mod /om Steve tp "));
        assertEquals("\n", run("tab Mod /om Steve invsee "));
        run("join Guest");
        assertEquals("\n", run("tab Guest /om "));
    }
}
