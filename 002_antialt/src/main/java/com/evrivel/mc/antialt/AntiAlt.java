/*
 * Bukkit plugin entry point that limits logins per IP address. On enable, it writes any missing
 * config defaults, then opens one MySQL connection, kept in the static field c, and makes sure the
 * AntiAlt2 table exists. Only after that does it register PlayerEvents, which reads that
 * connection and the config on every login. A player-only /antialt reload command rereads the
 * config file.
 */
package com.evrivel.mc.antialt;

import code.husky.mysql.MySQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiAlt extends JavaPlugin {
	
	AntiAlt plugin = this;
	
	static MySQL MySQL = null;
	/**
	 * Read by PlayerEvents through the class. It stays null when openConnection throws, because
	 * the assignment is skipped and the exception is only printed.
	 */
	static Connection c = null;
		
	public void onEnable (){	
		getLogger().info("Plugin enabled");
		initializeConfig();
		initializeDatabase();
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerEvents(plugin), this);
	}
	
	public void onDisable (){
		getLogger().info("Plugin disabled");
	}
	
	private void initializeDatabase(){
		
		MySQL = new MySQL(plugin, getConfig().getString("AntiAlt.Mysql.hostname"), getConfig().getString("AntiAlt.Mysql.port"), getConfig().getString("AntiAlt.Mysql.database"), getConfig().getString("AntiAlt.Mysql.user"), getConfig().getString("AntiAlt.Mysql.password"));
		
 		try {
			c = MySQL.openConnection();
			final Statement statement = c.createStatement();
			// IF NOT EXISTS lets this run on every enable without touching existing rows; each row
			// pairs one player name with an IP.
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `AntiAlt2` (id int PRIMARY KEY AUTO_INCREMENT, player varchar(80) COLLATE utf8_general_ci, ip varchar(20) COLLATE utf8_general_ci);");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void initializeConfig(){
		FileConfiguration config = getConfig();
		config.addDefault("AntiAlt.Mysql.hostname", "insert");
		config.addDefault("AntiAlt.Mysql.port", 3306);
		config.addDefault("AntiAlt.Mysql.database", "insert");
		config.addDefault("AntiAlt.Mysql.user", "insert");
		config.addDefault("AntiAlt.Mysql.password", "insert");
		config.addDefault("AntiAlt.Settings.OneTime", 5);
		config.addDefault("AntiAlt.Settings.MaxGeneral", 10);
		config.addDefault("AntiAlt.Settings.KickMessageOneTime", "There are too many players with your IP currently logged in on our server!");
		config.addDefault("AntiAlt.Settings.KickMessageMaxGeneral", "There have been too many players with your IP on our server in general. Don't use alts!");
		// copyDefaults adds only keys absent from the file, so saveConfig keeps values the server
		// owner already set.
		config.options().copyDefaults(true);
		saveConfig();
	}
	
	/**
	 * Only a Player sending antialt gets a reply; the console falls through to false, and
	 * returning false makes Bukkit show the command's usage. Reload applies new limits and kick
	 * messages from the next login on, but the MySQL settings are read only in initializeDatabase
	 * at enable.
	 */
	public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args){
		if (cmd.getName().equalsIgnoreCase("antialt") && sender instanceof Player) {
			final Player player = (Player) sender;
			if (args.length == 0) {
				player.sendMessage(ChatColor.RED + "Syntax: /antialt reload");
				return false;
			} else if (args[0].equalsIgnoreCase("reload")) {
				plugin.reloadConfig();
				player.sendMessage(ChatColor.GREEN + "You successfully reloaded the AntiAlt config");
				return true;
			} else {
				player.sendMessage(ChatColor.RED + "Syntax: /antialt reload");
				return false;
			}
			}
			return false;
	}
	
}
