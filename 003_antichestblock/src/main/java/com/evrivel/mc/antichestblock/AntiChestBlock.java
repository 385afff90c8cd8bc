/*
 * Sets up the plugin on enable: default chat messages are added to the config first, then a
 * PlayerEvents listener that reads those messages is registered.
 */
package com.evrivel.mc.antichestblock;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plugin
 */

public class AntiChestBlock extends JavaPlugin {
	AntiChestBlock plugin = this;
	
	public void onEnable(){
		getLogger().info("Plugin enabled");
		initializeConfig();
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerEvents(plugin), this);		
	}
	public void onDisable(){
		getLogger().info("Plugin disabled");
		
	}
	private void initializeConfig(){
		FileConfiguration config = getConfig();
	    config.addDefault("AntiChestBlock.Settings.MessageAbove", "Do not place blocks directly above a chest!");
	    config.addDefault("AntiChestBlock.Settings.MessageUnder", "Please remove the block above first!");
	    // copyDefaults writes any missing keys to the saved file, and keys that already have
	    // values keep them.
	    config.options().copyDefaults(true);
	    saveConfig();		
	}

}
