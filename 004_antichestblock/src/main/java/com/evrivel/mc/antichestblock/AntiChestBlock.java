/*
 * Fills in and saves configuration defaults, optionally runs an update check off the main thread,
 * then registers the PlayerEvents listener that enforces the chest rules. Defaults are written
 * before the update setting is read, so a fresh install reads 1 and runs the check.
 */
package com.evrivel.mc.antichestblock;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiChestBlock extends JavaPlugin {
	/**
	 * Kept so the anonymous Runnable below can reach the plugin, since this inside it refers to
	 * the Runnable.
	 */
	AntiChestBlock plugin = this;
	Logger log = this.getLogger();
	public void onEnable(){
		initializeConfig();
		// Only the exact value 1 enables the check; 0 or 2 disables it.
		if (plugin.getConfig().getInt("AntiChestBlock.Update.AllowUpdateCheck") == 1){
			Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
                @Override
                public void run() {
                    Updater updater = new Updater(plugin, 88421, plugin.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
                    if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
                        log.warning("An update for AntiChestBlock is available. Please visit http://dev.bukkit.org/bukkit-plugins/antichestblock/ and update as soon as possible!");
                    }
                }
            });
		}
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerEvents(plugin), this);
	}
	public void onDisable(){
	}
	private void initializeConfig(){
		FileConfiguration config = getConfig();
		config.addDefault("AntiChestBlock.Settings.MessageAbove", "Do not place blocks directly above a chest!");
		config.addDefault("AntiChestBlock.Settings.MessageUnder","Please remove the block above first!");
		config.addDefault("AntiChestBlock.Settings.MessageChestTower", "ChestTowers are not allowed here!");
		config.addDefault("AntiChestBlock.Settings.AllowChestTowers", 1);
		config.addDefault("AntiChestBlock.Update.AllowUpdateCheck", 1);
		// Copies the defaults into the live config so saveConfig writes them to disk, while keys
		// the user already set keep their values.
		config.options().copyDefaults(true);
		this.saveConfig();
	}
}
