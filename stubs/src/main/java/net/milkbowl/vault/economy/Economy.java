// Stand-in for Vault's Economy API: balances by player name.
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String playerName);

	EconomyResponse depositPlayer(String playerName, double amount);
}
