/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_16_R1;

import java.io.IOException;
import java.io.OutputStream;

import org.bukkit.craftbukkit.standin.PlayerFiles;

public class NBTCompressedStreamTools {
    /** Writes the compound gzip-compressed. */
    public static void a(NBTTagCompound compound, OutputStream out) throws IOException {
        PlayerFiles.write(compound.binary(), out);
    }
}
