/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

/** The player data folder: one gzip-compressed NBT file for each player, named by UUID. */
public class PlayerFiles {
    private final File dir;

    public PlayerFiles(File dir) {
        this.dir = dir;
    }

    public File getPlayerDir() {
        return dir;
    }

    /** The UUIDs of the saved players. */
    public String[] getSeenPlayers() {
        String[] names = dir.list((folder, name) -> name.endsWith(".dat"));
        if (names == null) {
            return new String[0];
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].substring(0, names[i].length() - 4);
        }
        return names;
    }

    /** Null when the player has no file. */
    public CompoundBinaryTag read(String uuid) {
        File file = new File(dir, uuid + ".dat");
        if (!file.exists()) {
            return null;
        }
        try {
            return BinaryTagIO.unlimitedReader().read(file.toPath(), BinaryTagIO.Compression.GZIP);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void write(String uuid, CompoundBinaryTag data) {
        try (OutputStream out = Files.newOutputStream(new File(dir, uuid + ".dat").toPath())) {
            write(data, out);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static void write(CompoundBinaryTag data, OutputStream out) throws IOException {
        BinaryTagIO.writer().write(data, out, BinaryTagIO.Compression.GZIP);
    }
}
