/*
 * Wraps the running plug-in's config.yml and the messages.yml in its data folder for the command
 * code. Each instance looks up the plug-in instance, but the parsed messages live in static
 * fields, so every instance shares one copy. Only reload() re-reads either file.
 */
package net.syranix.om.utils;

import java.io.File;

import net.syranix.om.OfflineManager;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the running plug-in's config.yml and messages.yml. Messages have their '&' colour codes
 * translated, and %player%, %target% and %gamemode% replaced by the values passed.
 */
public class ConfigManager {
    /**
     * Static, so one parsed messages.yml is shared by all ConfigManager instances until reload()
     * replaces it.
     */
    private static FileConfiguration messages;
    private static File messagesFile;
    private final OfflineManager plugin;

    public ConfigManager() {
        plugin = JavaPlugin.getPlugin(OfflineManager.class);
        File file = new File(plugin.getDataFolder(), "messages.yml");
        // The file is parsed only when the path differs from the cached one, so each new instance
        // after the first reuses the already-loaded messages and sees no edits made on disk since.
        if (!file.equals(messagesFile)) {
            messagesFile = file;
            messages = YamlConfiguration.loadConfiguration(file);
        }
    }

    /**
     * Bukkit's getBoolean gives false for a path that is absent.
     */
    public boolean getConfigBool(String path) {
        return plugin.getConfig().getBoolean(path);
    }

    public String getConfigString(String path) {
        return colour(plugin.getConfig().getString(path));
    }

    /** Reads config.yml and messages.yml again from the data folder. */
    public void reload() {
        plugin.reloadConfig();
        // Re-parses the same file the constructor cached, so a later edit to messages.yml is
        // picked up only after this call.
        messages = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public String getMessagesString(String key) {
        return colour(messages.getString(key));
    }

    /** name is the player the command named. */
    public String getMessagesString(String key, String name) {
        return getMessagesString(key).replace("%target%", name);
    }

    public String getMessagesString(String key, OfflinePlayer player, OfflinePlayer target) {
        return getMessagesString(key).replace("%player%", player.getName()).replace("%target%", target.getName());
    }

    public String getMessagesString(String key, OfflinePlayer player, OfflinePlayer target, String gamemode) {
        return getMessagesString(key, player, target).replace("%gamemode%", gamemode);
    }

    private static String colour(String text) {
        // Replaces each '&' followed by a colour or format code with the section sign, e.g. "&aHi"
        // becomes "§aHi". "&z" stays as it is because z is outside the class.
        return text == null ? null : text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
