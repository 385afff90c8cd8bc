// Stand-in for Bukkit's scheduler: every task runs on a background thread, timed in ticks of 50 ms.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final ScheduledExecutorService threads = Executors.newScheduledThreadPool(2, task -> {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	});
	private final Map<Plugin, List<Future<?>>> tasks = new ConcurrentHashMap<Plugin, List<Future<?>>>();

	private Runnable printing(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		};
	}

	private int add(Plugin plugin, Future<?> task) {
		List<Future<?>> list = tasks.computeIfAbsent(plugin, key -> new CopyOnWriteArrayList<Future<?>>());
		list.add(task);
		return list.size();
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		add(plugin, threads.submit(printing(task)));
	}

	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, threads.scheduleAtFixedRate(printing(task), delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	// Works from inside one of the plugin's own tasks too: a cancelled repeating task does not run again.
	public void cancelTasks(Plugin plugin) {
		List<Future<?>> list = tasks.remove(plugin);
		if (list != null) {
			for (Future<?> task : list) {
				task.cancel(false);
			}
		}
	}
}
