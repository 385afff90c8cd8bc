/*
 * Enables the plugin by registering a PlayerEvents listener, built with this plugin, with the
 * server's plugin manager.
 */
package com.evrivel.mc.antichestblock;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiChestBlock extends JavaPlugin {

	@Override
	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerEvents(this), this);
	}

}
