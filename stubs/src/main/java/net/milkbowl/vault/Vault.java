// Stand-in for the Vault plugin: it registers an in-memory economy in which every balance starts at 0.
package net.milkbowl.vault;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike the real Vault plugin, which only relays economies that other plugins register, this stub
 * is itself the Economy.
 */
public class Vault extends JavaPlugin implements Economy {
	private final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();

	public Vault() {
		super(new PluginDescriptionFile("Vault", "1.0", Vault.class.getName()));
	}

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, this);
	}

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 0.0);
	}

	public EconomyResponse depositPlayer(String playerName, double amount) {
		balances.merge(playerName, amount, Double::sum);
		return new EconomyResponse(true);
	}
}
