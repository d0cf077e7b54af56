// Stand-in for Bukkit's JavaPlugin: its config.yml in the data folder, over the defaults in its jar.
package org.bukkit.plugin.java;

import java.nio.file.Path;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    // Set by the server before it creates the plug-in
    public static Path nextDataFolder;

    private final Path configFile = nextDataFolder.resolve("config.yml");
    private FileConfiguration config;

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration(configFile, getClass().getResourceAsStream("/config.yml"));
    }

    public void saveConfig() {
        getConfig().save();
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
