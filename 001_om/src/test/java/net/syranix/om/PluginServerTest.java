package net.syranix.om;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.syranix.om.api.OfflineUser;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.standin.Console;
import org.bukkit.craftbukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server (v1_16_R1) with the plug-in loaded through its plugin.yml, saves Steve
 * (5 diamonds, in world_nether at 10 70 -5) and Alex (in world at 0.5 64 0.5), and leaves the op
 * Admin online.
 */
abstract class PluginServerTest {
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        server = Console.start(folder, "v1_16_R1", new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(new File(OfflineManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        console = new Console(server);
        run("join Steve", "give Steve DIAMOND 5", "move Steve world_nether 10 70 -5", "quit Steve",
                "join Alex", "quit Alex", "join Admin", "op Admin");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Runs console lines; returns what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    OfflineUser user(String name) {
        return new OfflineUser(Bukkit.getOfflinePlayer(StandInServer.offlineUuid(name)));
    }

    /** Sets a key of config.yml's section on disk, then reloads it as Admin. */
    void config(String section, String key, boolean value) throws IOException {
        Path file = folder.toPath().resolve("plugins/OfflineManager/config.yml");
        Files.writeString(file, Files.readString(file).replaceFirst("(?s)(" + section + ":.*?" + key + ": )\\w+", "$1" + value));
        run("Admin /om reload");
    }
}
