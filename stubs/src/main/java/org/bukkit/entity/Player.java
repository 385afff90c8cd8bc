// Stand-in for Bukkit's Player: an online player with an address, a place, granted permissions and a killer.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final InetSocketAddress address;
	private final Set<String> permissions = new HashSet<String>();
	private Location location = new Location(0, 64, 0);
	private Player killer;

	public Player(String name, InetSocketAddress address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}

	// The player's own Location; a teleport always gives a new one, so the server can tell it happened.
	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location destination) {
		location = destination.clone();
		return true;
	}

	public boolean teleport(Player destination) {
		return teleport(destination.getLocation());
	}
}
