// The stand-in server's start: it enables Vault's stand-in and the plugins named, then reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;

public class Console {
	private final Server server;
	private final PluginManager plugins;
	private final CommandSender console;

	// Each plugin is a jar or a class folder; its data folder is plugins/<name>/ in the working directory.
	public Console(PrintStream out, String... pluginFiles) throws Exception {
		server = new Server(out);
		Bukkit.setServer(server);
		plugins = server.getPluginManager();
		console = server::print;
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				server.print("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		plugins.enablePlugin(new Vault());
		for (String file : pluginFiles) {
			plugins.enablePlugin(plugins.loadPlugin(new File(file)));
		}
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(System.out, args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			console.line(line);
		}
		console.stop();
	}

	public void stop() {
		server.getScheduler().runOnMainThread(plugins::disablePlugins);
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private Block block(String[] words, int at) {
		return server.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
	}

	private boolean cancelled(Event event) {
		plugins.callEvent(event);
		if (event.isCancelled()) {
			server.print("cancelled");
		}
		return event.isCancelled();
	}

	// One console line, run on the main thread; a line that fails is printed, and the console goes on.
	public void line(String line) {
		server.getScheduler().runOnMainThread(() -> run(line));
	}

	private void run(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "join":
				InetAddress address = InetAddress.getByName(words[2]);
				AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(words[1], address);
				// This event runs on the main thread here, while Bukkit fires it off the main
				// thread.
				plugins.callEvent(login);
				if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
					server.print(words[1] + " was kicked: " + login.getKickMessage());
				} else {
					Player player = new Player(words[1], new InetSocketAddress(address, 25565));
					server.addPlayer(player);
					plugins.callEvent(new PlayerJoinEvent(player));
				}
				break;
			case "perm":
				player(words[1]).addPermission(words[2]);
				break;
			case "place":
				Block placed = block(words, 2);
				Material before = placed.getType();
				placed.setType(Material.valueOf(words[5].toUpperCase()));
				if (cancelled(new BlockPlaceEvent(placed, player(words[1])))) {
					placed.setType(before);
				}
				break;
			case "break":
				player(words[1]);
				Block broken = block(words, 2);
				// Bukkit's BlockBreakEvent names the block and the player, but this one carries
				// neither, so listeners cannot tell which block is breaking.
				if (!cancelled(new BlockBreakEvent())) {
					broken.setType(Material.AIR);
				}
				break;
			case "piston":
				BlockFace face = BlockFace.valueOf(words[4].toUpperCase());
				List<Block> row = new ArrayList<Block>();
				// The row takes every block up to the first air, with no limit, while a real
				// piston pushes at most 12 blocks.
				for (Block next = block(words, 1).getRelative(face); next.getType() != Material.AIR; next = next.getRelative(face)) {
					row.add(next);
				}
				if (!cancelled(new BlockPistonExtendEvent(row, face))) {
					for (int i = row.size() - 1; i >= 0; i--) {
						row.get(i).getRelative(face).setType(row.get(i).getType());
						row.get(i).setType(Material.AIR);
					}
				}
				break;
			case "move":
				Player mover = player(words[1]);
				Location stood = mover.getLocation();
				PlayerMoveEvent move = new PlayerMoveEvent(mover);
				plugins.callEvent(move);
				// A plugin that teleported the player during the event has the last word.
				if (!move.isCancelled() && mover.getLocation() == stood) {
					// Bukkit's move event carries the destination, and a listener may change it,
					// but here listeners never see the target.
					mover.teleport(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
				}
				server.print(words[1] + " stands at " + mover.getLocation());
				break;
			case "kill":
				Player victim = player(words[2]);
				victim.setKiller(player(words[1]));
				plugins.callEvent(new PlayerDeathEvent(victim));
				break;
			default:
				if (words[0].startsWith("/")) {
					server.dispatchCommand(console, line.trim().substring(1));
				} else if (words.length > 1 && words[1].startsWith("/")) {
					server.dispatchCommand(player(words[0]), line.substring(line.indexOf('/') + 1));
				} else {
					server.print("Unknown line: " + line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
