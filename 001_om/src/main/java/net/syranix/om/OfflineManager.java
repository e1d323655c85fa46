package net.syranix.om;

import net.syranix.om.commands.OfflineCommand;
import net.syranix.om.commands.TabComplete;
import net.syranix.om.listeners.OfflineInventoryListener;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: writes its default config.yml and messages.yml, then wires the command, its tab
 * completion and the menu listener.
 */
public class OfflineManager extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        saveResource("messages.yml", false);
        PluginCommand command = getCommand("offlinemanager");
        command.setExecutor(new OfflineCommand());
        command.setTabCompleter(new TabComplete());
        getServer().getPluginManager().registerEvents(new OfflineInventoryListener(), this);
    }
}
