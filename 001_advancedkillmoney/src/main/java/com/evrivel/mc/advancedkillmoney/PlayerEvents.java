/*
 * Updates the shared statistic maps in AdvancedKillMoney and pays killers through Vault. Join
 * events add zero entries for new names, so later death events can read values for both players.
 * On a player kill, the killer gets BaseMoney plus ExtraMoney for each point by which the victim's
 * streak exceeds the killer's. The counters are then updated.
 */
package com.evrivel.mc.advancedkillmoney;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class PlayerEvents implements Listener {
	Plugin plugin = null;
	Economy economy = null;

	public PlayerEvents(Plugin plugin, Economy eco) {
		this.plugin = plugin;
		economy = eco;
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		// Only deaths with a player killer change anything here.
		if (e.getEntity().getKiller() instanceof Player) {
			Player dead = e.getEntity();
			Player killer = e.getEntity().getKiller();

			// Unboxing requires both names to already be in the map, which onPlayerJoin ensures
			// for players who have joined.
			int dead_ks = AdvancedKillMoney.killstreak.get(dead.getName());
			int kill_ks = AdvancedKillMoney.killstreak.get(killer.getName());
			if (kill_ks < dead_ks) {
				// With BaseMoney 100, ExtraMoney 100, a victim streak of 5 and a killer streak of
				// 2, the payout is 100 + 3 * 100 = 400.
				int money = plugin.getConfig().getInt("AKM.Settings.BaseMoney")
						+ (dead_ks - kill_ks)
						* plugin.getConfig().getInt("AKM.Settings.ExtraMoney");
				EconomyResponse r = economy.depositPlayer(killer.getName(),
						money);
				if (r.transactionSuccess()) {
					killer.sendMessage(ChatColor.GREEN
							+ "You have been awarded " + money
							+ "$ for killing " + dead.getName());
				} else {
					killer.sendMessage(ChatColor.RED + "A error has coming!");
				}
			} else {
				// When the killer's streak is equal to or higher than the victim's, only BaseMoney
				// is paid.
				EconomyResponse r = economy.depositPlayer(killer.getName(),
						plugin.getConfig().getInt("AKM.Settings.BaseMoney"));
				if (r.transactionSuccess()) {
					killer.sendMessage(ChatColor.GREEN
							+ "You have been awarded "
							+ plugin.getConfig().getInt(
									"AKM.Settings.BaseMoney") + "$ for killing "
							+ dead.getName());
				} else {
					killer.sendMessage(ChatColor.RED + "A error has coming!");
				}
			}
			// The counters change after the payout, so the bonus uses the streaks from before this
			// kill.
			AdvancedKillMoney.deaths.put(dead.getName(),
					AdvancedKillMoney.deaths.get(dead.getName()) + 1);
			AdvancedKillMoney.killstreak.put(dead.getName(), 0);
			AdvancedKillMoney.kills.put(killer.getName(),
					AdvancedKillMoney.kills.get(killer.getName()) + 1);
			AdvancedKillMoney.killstreak.put(killer.getName(),
					AdvancedKillMoney.killstreak.get(killer.getName()) + 1);
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		// Only new names are seeded, so statistics loaded from the table are kept.
		if (!AdvancedKillMoney.kills.containsKey(e.getPlayer().getName())) {
			AdvancedKillMoney.kills.put(e.getPlayer().getName(), 0);
			AdvancedKillMoney.deaths.put(e.getPlayer().getName(), 0);
			AdvancedKillMoney.killstreak.put(e.getPlayer().getName(), 0);
		}
	}
}
