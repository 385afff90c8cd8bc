/*
 * Guards each incoming login with two config limits: how many players from the same IP are online
 * now, and how many other names the database has already seen on that IP. A login that passes both
 * is recorded in AntiAlt2 through the connection AntiAlt opened at enable, so later checks see it.
 */
package com.evrivel.mc.antialt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.Plugin;

public class PlayerEvents implements Listener {
	
	Plugin plugin = null;
	
	public PlayerEvents (Plugin plugin){
		this.plugin = plugin;
	}
			
	@EventHandler
	public void onPlayerPreLogin (AsyncPlayerPreLoginEvent e){
		// The slash from InetAddress.toString is removed so that the joining address, the online
		// players' addresses and the stored value all share one form.
		final String ip = e.getAddress().toString().replace("/", "");
		final Player[] player_on = Bukkit.getServer().getOnlinePlayers();
		final String name = e.getName();
		
		int counter = 0;
				
		for (Player singlePlayer : player_on){
			if (singlePlayer.getAddress().getAddress().toString().replace("/", "").equals(ip)){
				counter++;
			}
		}
		
		// Only players already online are counted: with OneTime 5, the fifth joins with counter 4,
		// and the sixth is refused with counter 5.
		if (counter >= plugin.getConfig().getInt("AntiAlt.Settings.OneTime")){
			e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, plugin.getConfig().getString("AntiAlt.Settings.KickMessageOneTime"));
		}
		
		// This check runs even after an online-count refusal; its disallow then replaces the
		// earlier message, so a player over both limits sees KickMessageMaxGeneral.
		try {
			final PreparedStatement ipCount = AntiAlt.c.prepareStatement("SELECT COUNT(*) AS countedIP2 FROM `AntiAlt2` WHERE `ip` = ? AND `player` <> ?;");
			ipCount.setString(1, ip);
			ipCount.setString(2, name);
			final ResultSet res = ipCount.executeQuery();
			
			res.next();
			// Runs before this login is recorded; the joining name's own row does not count.
			if (res.getInt("countedIP2") >= plugin.getConfig().getInt("AntiAlt.Settings.MaxGeneral")){
				// With MaxGeneral 10, a new name is let in while nine other names are stored for
				// this IP, making ten, and the next new name is refused.
				e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, plugin.getConfig().getString("AntiAlt.Settings.KickMessageMaxGeneral"));
			}
			
			res.close();
			ipCount.close();
			// A refused login is not recorded, so it takes no place among the names of its IP.
			if (e.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED){
				return;
			}
			
			final PreparedStatement nameCount = AntiAlt.c.prepareStatement("SELECT COUNT(id) AS namecount FROM AntiAlt2 WHERE `player` = ?;");
			nameCount.setString(1, name);
			final ResultSet res2 = nameCount.executeQuery();
			
			res2.next();
			// One row per name: a returning player's row is moved to the current IP, so a name
			// counts only toward the IP it last joined from.
			if (res2.getInt("namecount") >= 1){
				final PreparedStatement update = AntiAlt.c.prepareStatement("UPDATE `AntiAlt2` SET `ip` = ? WHERE `player` = ?;");
				update.setString(1, ip);
				update.setString(2, name);
				update.executeUpdate();
				update.close();
			} else {
				final PreparedStatement insert = AntiAlt.c.prepareStatement("INSERT INTO `AntiAlt2` (`player`, `ip`) VALUES (?, ?);");
				insert.setString(1, name);
				insert.setString(2, ip);
				insert.executeUpdate();
				insert.close();
			}
			
			res2.close();
			nameCount.close();
			
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
	}

}
