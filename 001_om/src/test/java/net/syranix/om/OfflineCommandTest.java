/*
 * Runs each /om subcommand as Admin or as other players with set permissions and checks the
 * messages it prints and the saved data it changes. It covers reload, permission checks and
 * per-feature switches in config.yml, and refusal of bad arguments, unknown players, online
 * targets and the console.
 */
package net.syranix.om;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class OfflineCommandTest extends PluginServerTest {

    private void assertSays(String expected, String... lines) {
        String said = run(lines);
        assertTrue(said.contains(expected), said);
    }

    @Test
    void reloadReadsBothFilesAgain() throws IOException {
        assertSays("Steve was healed.", "Admin /om Steve heal");
        Path data = folder.toPath().resolve("plugins/OfflineManager");
        // The (?s) flag lets \s+ span the line break between heal-player: and its enable key.
        Files.writeString(data.resolve("config.yml"), Files.readString(data.resolve("config.yml"))
                .replaceFirst("(?s)(heal-player:\\s+enable: )true", "$1false"));
        Files.writeString(data.resolve("messages.yml"), Files.readString(data.resolve("messages.yml"))
                .replaceFirst("canceled: .*", "canceled: 'Turned off here.'"));
        // Still healed, because config.yml is not re-read until /om reload.
        assertSays("Steve was healed.", "Admin /om Steve heal");
        assertSays("[OfflineManager] Plugin has been reloaded!", "Admin /om reload");
        // After reload both the heal switch and the new canceled text are in effect.
        assertSays("[Admin] Turned off here.", "Admin /om Steve heal");
    }

    @Test
    void gamemodeTakesNamesAndNumbers() {
        assertSays("The game mode of Steve is now creative.", "Admin /om Steve gm creative");
        assertEquals(GameMode.CREATIVE, user("Steve").getGameMode());
        // Numbers are accepted too, with 3 meaning spectator; 4 and unknown names are refused and
        // leave the mode unchanged.
        assertSays("The game mode of Steve is now spectator.", "Admin /om Steve gamemode 3");
        assertSays("Enter a valid game mode", "Admin /om Steve gm 4");
        assertSays("Enter a valid game mode", "Admin /om Steve gm hardcore");
        assertEquals(GameMode.SPECTATOR, user("Steve").getGameMode());
    }

    @Test
    void eachGameModeNeedsItsOwnPermission() {
        // Mod has the general gamemode permission plus the adventure one only, so creative (also
        // 1) is refused and 2 (adventure) is allowed.
        run("join Mod", "perm Mod offlinemanager.use", "perm Mod offlinemanager.gamemode", "perm Mod offlinemanager.gamemode.adventure");
        assertSays("You do not have permission.", "Mod /om Steve gm creative");
        assertSays("You do not have permission.", "Mod /om Steve gm 1");
        run("Mod /om Steve gm 2");
        assertEquals(GameMode.ADVENTURE, user("Steve").getGameMode());
    }

    @Test
    void tpMovesTheSenderToTheSavedLocation() {
        assertSays("Teleported to Steve.", "Admin /om Steve tp");
        // Admin is moved to Steve's saved spot in world_nether at 10 70 -5.
        assertSays("Admin: world_nether 10.0 70.0 -5.0,", "show Admin");
    }

    @Test
    void tpToAnotherMovesTheSavedLocationToThatPlayers() {
        assertSays("Steve was moved to Alex.", "Admin /om Steve tp Alex");
        Location at = user("Steve").getLocation();
        // Alex's saved location was set by the shared setup.
        assertEquals(List.of(0.5, 64.0, 0.5), List.of(at.getX(), at.getY(), at.getZ()));
        assertSays("Player Bob was not found.", "Admin /om Steve tp Bob");
    }

    @Test
    void tphereMovesTheSavedLocationToTheSender() {
        assertSays("Steve was moved to you.", "move Admin world_the_end 1 2 3", "Admin /om Steve tphere");
        assertEquals("world_the_end", user("Steve").getWorld().getName());
        // Joining shows that the moved location was written to Steve's saved file.
        assertSays("Steve: world_the_end 1.0 2.0 3.0,", "join Steve", "show Steve");
    }

    @Test
    void killDropsTheItemsInTheSavedWorldAndClearsThem() {
        assertSays("Steve was killed.", "Admin /om Steve kill");
        assertEquals(0, user("Steve").getHealth());
        // The 5 diamonds are dropped at Steve's saved spot in world_nether, and his slot is then
        // cleared.
        assertEquals("world_nether 10.0 70.0 -5.0 DIAMOND x5\n", run("drops"));
        assertNull(user("Steve").getInventory().getItem(0));
    }

    @Test
    void killKeepsTheItemsWhenDropAndClearAreOff() throws IOException {
        config("kill-player", "drop-items", false);
        config("kill-player", "clear-items", false);
        run("Admin /om Steve kill");
        assertEquals(0, user("Steve").getHealth());
        assertEquals("", run("drops"));
        assertEquals(new ItemStack(Material.DIAMOND, 5), user("Steve").getInventory().getItem(0));
    }

    @Test
    void clearEmptiesTheSavedInventory() {
        user("Steve").getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        assertSays("The inventory of Steve was cleared.", "Admin /om Steve clear");
        // All 41 slots, the helmet included, end up empty.
        assertArrayEquals(new ItemStack[41], user("Steve").getInventory().getContents());
    }

    @Test
    void healFillsTheSavedHealth() {
        user("Steve").setHealth(3);
        run("Admin /om Steve heal");
        assertEquals(20, user("Steve").getHealth());
    }

    @Test
    void feedFillsTheSavedFood() {
        user("Steve").setFoodLevel(2);
        assertSays("Steve was fed.", "Admin /om Steve feed");
        assertEquals(20, user("Steve").getFoodLevel());
    }

    @Test
    void everyActionNeedsItsPermission() {
        run("join Mod", "perm Mod offlinemanager.use", "perm Mod offlinemanager.teleport", "join Guest");
        for (String action : List.of("reload", "Steve gm 0", "Steve invsee", "Steve invsee armor", "Steve ec", "Steve tphere",
                "Steve tp Alex", "Steve kill", "Steve clear", "Steve heal", "Steve feed")) {
            // Mod holds only use and teleport, yet every action listed is refused, including tp to
            // another player.
            assertSays("[Mod] [OfflineManager] You do not have permission.", "Mod /om " + action);
        }
        // Guest lacks offlinemanager.use, so even a plain tp is refused.
        assertSays("[Guest] [OfflineManager] You do not have permission.", "Guest /om Steve tp");
        // No refused command touched the saved health.
        assertEquals(20, user("Steve").getHealth());
    }

    @Test
    void everyFeatureCanBeTurnedOff() throws IOException {
        // Each config section is mapped to the subcommand it switches off.
        Map<String, String> features = Map.of("change-gamemode", "gm 1", "offline-enderchest", "ec", "teleport-to-offlineplayer", "tp",
                "edit-location", "tphere", "kill-player", "kill", "clear-inventory", "clear", "heal-player", "heal",
                "feed-player", "feed", "offline-inventory", "invsee", "offline-armor", "invsee armor");
        for (Map.Entry<String, String> feature : features.entrySet()) {
            config(feature.getKey(), "enable", false);
            assertSays("This feature is turned off.", "Admin /om Steve " + feature.getValue());
        }
        // Neither the turned-off gm 1 nor the turned-off kill or clear changed Steve's saved data.
        assertEquals(GameMode.SURVIVAL, user("Steve").getGameMode());
        assertEquals(new ItemStack(Material.DIAMOND, 5), user("Steve").getInventory().getItem(0));
    }

    @Test
    void refusesMissingArgumentsUnknownNamesOnlineTargetsAndTheConsole() {
        assertSays("Enter a player name.", "Admin /om");
        assertSays("Enter a subcommand.", "Admin /om Steve");
        assertSays("Enter a game mode.", "Admin /om Steve gm");
        assertSays("Player Bob was not found.", "Admin /om Bob heal");
        assertSays("Unknown subcommand.", "Admin /om Steve fly");
        assertSays("Unknown subcommand.", "Admin /om Steve invsee helmet");
        assertSays("This player is online", "join Alex", "Admin /om Alex heal");
        // A line with no player name is sent by the console.
        assertSays("[OfflineManager] Only a player can use this command.", "/om Steve heal");
    }
}
