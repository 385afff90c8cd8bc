// Stand-in for Bukkit's scheduler, timed in ticks of 50 ms: sync tasks and console lines run one at a time on the
// main thread, async tasks on background threads.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final ScheduledExecutorService threads = Executors.newScheduledThreadPool(2, BukkitScheduler::daemon);
	private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(BukkitScheduler::daemon);
	private final Map<Plugin, List<Future<?>>> tasks = new ConcurrentHashMap<Plugin, List<Future<?>>>();

	private static Thread daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	}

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

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, main.scheduleAtFixedRate(printing(task), delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	// Runs the work on the main thread and waits for it.
	public void runOnMainThread(Runnable work) {
		try {
			main.submit(work).get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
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
