/*
 * Keeps per-player kill, death and kill streak counts in three static maps keyed by player name,
 * loading them from a MySQL table on enable and rewriting that table on disable. onEnable runs in
 * a fixed order: config defaults, then the database and table, then the Vault economy, then the
 * data load, and finally registration of PlayerEvents. PlayerEvents changes the maps when players
 * join or die, and the /stats command reads them. The Connection field is shared and is reassigned
 * by each openConnection call.
 */
package com.evrivel.mc.advancedkillmoney;

import code.husky.mysql.MySQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class AdvancedKillMoney extends JavaPlugin {
	AdvancedKillMoney plugin = this;

	static MySQL MySQL = null;
	static Connection c = null;
	Economy economy = null;
	/**
	 * All three maps use the exact, case-sensitive player name as the key; a name is expected to
	 * be present in all three or in none.
	 */
	static HashMap<String, Integer> kills = new HashMap<String, Integer>();
	static HashMap<String, Integer> deaths = new HashMap<String, Integer>();
	static HashMap<String, Integer> killstreak = new HashMap<String, Integer>();
	/**
	 * Set once the table is read, so that after a failed load saveData leaves the stored rows alone.
	 */
	boolean loaded = false;

	/**
	 * Config must come first because initializeDatabase reads the connection settings from it, and
	 * setupEconomy must run before the listener is built because PlayerEvents keeps the economy
	 * reference it is given.
	 */
	@Override
	public void onEnable() {
		getLogger().info("Plugin enabled");
		initializeConfig();
		initializeDatabase();
		setupEconomy();
		initializeData();
		Bukkit.getServer().getPluginManager()
				.registerEvents(new PlayerEvents(plugin, economy), this);
	}

	@Override
	public void onDisable() {
		saveData();
		getLogger().info("Plugin disabled");
	}

	private void initializeDatabase() {
		// These values come from the config paths that initializeConfig fills with defaults.
		MySQL = new MySQL(plugin, getConfig().getString("AKM.Mysql.hostname"),
				getConfig().getString("AKM.Mysql.port"),
				getConfig().getString("AKM.Mysql.database"),
				getConfig().getString("AKM.Mysql.user"),
				getConfig().getString("AKM.Mysql.password"));

		try {
			c = MySQL.openConnection();
			Statement statement = c.createStatement();
			// IF NOT EXISTS lets repeated starts keep the existing rows.
			statement
					.executeUpdate("CREATE TABLE IF NOT EXISTS `AKM` (id int PRIMARY KEY AUTO_INCREMENT, player varchar(80) COLLATE utf8_general_ci, kills int, deaths int, killstreak int);");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initializeConfig() {
		FileConfiguration config = this.getConfig();
		config.addDefault("AKM.Mysql.hostname", "insert");
		config.addDefault("AKM.Mysql.port", 3306);
		config.addDefault("AKM.Mysql.database", "insert");
		config.addDefault("AKM.Mysql.user", "insert");
		config.addDefault("AKM.Mysql.password", "insert");
		config.addDefault("AKM.Settings.BaseMoney", 100);
		config.addDefault("AKM.Settings.ExtraMoney", 100);
		// copyDefaults makes saveConfig write any missing keys into the config file, leaving
		// values already set unchanged.
		config.options().copyDefaults(true);
		saveConfig();
	}

	private void initializeData() {
		try {
			c = MySQL.openConnection();
			Statement statement = c.createStatement();
			// Each row's player name becomes a map key, so a later row with the same name
			// overwrites an earlier one.
			ResultSet res = statement.executeQuery("SELECT * FROM `AKM`");
			while (res.next()) {
				kills.put(res.getString("player"), res.getInt("kills"));
				deaths.put(res.getString("player"), res.getInt("deaths"));
				killstreak
						.put(res.getString("player"), res.getInt("killstreak"));
			}
			res.close();
			// This is reached only after every row has been read; an exception leaves loaded
			// false.
			loaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Bukkit.getServer().broadcastMessage(kills.size() + " players found");
	}

	// Replaces the whole table with the in-memory statistics
	private void saveData() {
		if (!loaded) {
			return;
		}
		try {
			c = MySQL.openConnection();
			// One transaction, so a failed insert also undoes the delete (TRUNCATE would commit it).
			c.setAutoCommit(false);
			Statement statement = c.createStatement();
			statement.executeUpdate("DELETE FROM `AKM`");
			PreparedStatement insert = c
					.prepareStatement("INSERT INTO `AKM` (`player`, `kills`, `deaths`, `killstreak`) VALUES (?, ?, ?, ?);");
			// Each pass rebuilds the key and value arrays and takes element x from each;
			// kills.size() sets the row count.
			for (int x = 0; x < kills.size(); x++) {
				insert.setObject(1, kills.keySet().toArray()[x]);
				insert.setObject(2, kills.values().toArray()[x]);
				insert.setObject(3, deaths.values().toArray()[x]);
				insert.setObject(4, killstreak.values().toArray()[x]);
				insert.executeUpdate();
			}
			// Committing makes the delete and all the inserts take effect together.
			c.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				// The rollback restores the rows removed by the DELETE.
				c.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when Vault is absent or no provider is registered, and economy then stays
	 * null; onEnable does not check the result.
	 */
	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer()
				.getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		economy = rsp.getProvider();
		if (economy != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Only players are handled here, so the command returns false when the console sends it.
		if (cmd.getName().equalsIgnoreCase("stats") && sender instanceof Player) {
			Player player = (Player) sender;
			if (args.length == 0) {
				player.sendMessage(ChatColor.RED + "[AKM] Syntax: /stats <player>");
				// Returning false makes Bukkit show the command's usage message.
				return false;
			} else {
				// The lookup uses the exact name, so a name typed with different case is not
				// found.
				if (kills.containsKey(args[0])) {
					player.sendMessage(ChatColor.BLUE + "[AKM] Stats of "
							+ args[0]);
					player.sendMessage(ChatColor.BLUE + "Money: "
							+ economy.getBalance(args[0]) + "$");
					player.sendMessage(ChatColor.BLUE + "Killstreak: "
							+ killstreak.get(args[0]));
					player.sendMessage(ChatColor.BLUE + "Kills: "
							+ kills.get(args[0]) + " | Death: "
							+ deaths.get(args[0]));
					// With zero deaths, the kill count is shown as the KDR, which avoids dividing
					// by zero.
					if (deaths.get(args[0]) == 0) {
						player.sendMessage(ChatColor.BLUE + "KDR: "
								+ kills.get(args[0]));
					} else {
						// This is integer division, so 7 kills and 2 deaths show a KDR of 3.
						player.sendMessage(ChatColor.BLUE + "KDR: "
								+ kills.get(args[0]) / deaths.get(args[0]));
					}

				} else {
					player.sendMessage(ChatColor.RED
							+ "[AKM] Player couldn't be found - This command is case-sensitive. Please pay attention to upper and lower letters!");
				}
			}
			return true;
		}
		return false;
	}
}
