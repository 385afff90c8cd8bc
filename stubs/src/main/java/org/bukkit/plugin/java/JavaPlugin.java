// Stand-in for Bukkit's JavaPlugin: a plugin's description, config in plugins/<name>/config.yml, and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private FileConfiguration config;

	// A plugin that the server loads reads the plugin.yml of its own jar or class folder.
	public JavaPlugin() {
		description = new PluginDescriptionFile(((URLClassLoader) getClass().getClassLoader()).findResource("plugin.yml"));
	}

	protected JavaPlugin(PluginDescriptionFile description) {
		this.description = description;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		// This is a plain named Logger, not Bukkit's PluginLogger, which prefixes each message
		// with the plugin name.
		return Logger.getLogger(description.getName());
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	protected File getFile() {
		return new File(((URLClassLoader) getClass().getClassLoader()).getURLs()[0].getPath());
	}

	private File getConfigFile() {
		return new File(new File("plugins", description.getName()), "config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		// Unlike Bukkit, this takes no defaults from the jar's own config.yml.
		config = new FileConfiguration(getConfigFile());
	}

	public void saveConfig() {
		getConfig().save(getConfigFile());
	}
}
