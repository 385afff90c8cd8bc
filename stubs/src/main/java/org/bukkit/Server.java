// Stand-in for Bukkit's Server: online players, one world of blocks, plugins, services, scheduler and console.
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PrintStream console;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();

	public Server(PrintStream console) {
		this.console = console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public void addPlayer(Player player) {
		players.put(player.getName(), player);
	}

	public void print(String line) {
		console.println(line);
	}

	public void broadcastMessage(String message) {
		print(message);
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
	}

	/**
	 * Every block here starts as air until something is placed, whereas a real Bukkit world has
	 * generated terrain.
	 */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(x, y, z));
	}

	// Hands the command to the plugin whose plugin.yml names it.
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			// The command name must match exactly here, while Bukkit's command map lowercases the
			// label and also matches aliases.
			if (plugin.getDescription().getCommands().containsKey(words[0])) {
				return plugin.onCommand(sender, new Command(words[0]), words[0],
						Arrays.copyOfRange(words, 1, words.length));
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
		return false;
	}
}
