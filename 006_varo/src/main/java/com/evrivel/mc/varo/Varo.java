/*
 * Runs a timed start countdown for a Bukkit server. onEnable writes config defaults, loads the
 * countdown length and registers the listener. "/varo start" sets the static countdown_active
 * flag, which PlayerEvents reads to freeze players and cancel block changes. It also schedules a
 * repeating task that broadcasts the remaining seconds and resets the counter from config when
 * done. "cd" stores a new length and "stop" cancels early.
 */
package com.evrivel.mc.varo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Varo extends JavaPlugin {

    private int countdown = 0;
    Varo plugin = this;
    /**
     * Static so the separately constructed listener can read it without a reference to the plugin.
     */
    static boolean countdown_active = false;

    @Override
    public void onEnable() {
        getLogger().info("Plugin enabled");
        initializeConfig();
        countdown = getConfig().getInt("Varo.Countdown.Time");
        Bukkit.getServer().getPluginManager().registerEvents(new PlayerEvents(), this);
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin disabled");
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("varo")) {
            if (args.length > 0) {
                // The flag guard keeps a second "start" from scheduling another task that would
                // decrement the same counter.
                if(args[0].equalsIgnoreCase("start") && !countdown_active) {
                    countdown_active = true;
                    // The first run comes after 10 ticks, then one runs every 20 ticks (one second
                    // at 20 ticks/s). With 30, it broadcasts 30 down to 1, and the 31st run says
                    // "Go!".
                    Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                        public void run() {
                            if (countdown <= 0) {
                                Bukkit.getServer().broadcastMessage(ChatColor.BLUE + "Go!");
                                // This cancels every task this plugin scheduled, which ends the
                                // repeat.
                                Bukkit.getScheduler().cancelTasks(plugin);
                                countdown_active = false;
                                countdown = getConfig().getInt("Varo.Countdown.Time");
                            } else {
                                Bukkit.getServer().broadcastMessage(ChatColor.BLUE + "" + countdown + "" + plugin.getConfig().getString("Varo.Countdown.Message"));
                                countdown--;
                            }
                        }
                    }, 10L, 20L);
                } else if(args[0].equalsIgnoreCase("cd")) {
                    if(args.length < 2) {
                        if(sender instanceof Player) {
                            Player player = (Player) sender;
                            player.sendMessage(ChatColor.RED + "Please insert a number for the new countdown value!");
                        }
                    } else {
                        this.getConfig().set("Varo.Countdown.Time", Integer.valueOf(args[1]));
                        this.saveConfig();
                        this.reloadConfig();
                        countdown = getConfig().getInt("Varo.Countdown.Time");
                        if(sender instanceof Player) {
                            Player player = (Player) sender;
                            player.sendMessage(ChatColor.BLUE + "Changed countdown to " + args[1] + " seconds");
                        }
                    }
                } else if(args[0].equalsIgnoreCase("stop")) {
                    // Works even when no countdown runs, still broadcasting the stop message.
                    Bukkit.getScheduler().cancelTasks(plugin);
                    Bukkit.getServer().broadcastMessage(ChatColor.RED + "The countdown was stopped");
                    countdown = getConfig().getInt("Varo.Countdown.Time");
                    countdown_active = false;
                }
            } else {
                if(sender instanceof Player) {
                    Player player = (Player) sender;
                    player.sendMessage(ChatColor.RED + "Syntax:");
                    player.sendMessage(ChatColor.RED + "/varo start - Start the countdown");
                    player.sendMessage(ChatColor.RED + "/varo cd <number> - Edit the length of the countdown");
                }
            }
            return true;
        }
        return false;
    }

    private void initializeConfig() {
        FileConfiguration config = this.getConfig();
        config.addDefault("Varo.Countdown.Time", 30);
        config.addDefault("Varo.Countdown.Message", " Sekunden bis zum Start");

        // Fills in missing keys only, keeping values already in the file.
        config.options().copyDefaults(true);
        saveConfig();
    }
}
