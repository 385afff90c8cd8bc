package com.evrivel.mc.antichestblock;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.bukkit.plugin.Plugin;
import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * Asks the plugin site's files API whether a project has a file newer than the running plugin
 * 
 * The check runs in the constructor. NO_DOWNLOAD is the only update type, so the plugin file is
 * never replaced, and with announce false nothing is logged.
 */
public class Updater {
	public enum UpdateType {
		NO_DOWNLOAD
	}

	public enum UpdateResult {
		NO_UPDATE, UPDATE_AVAILABLE, FAIL
	}

	private UpdateResult result;

	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
		// -Dupdater.url points the check at another server, such as one on this machine.
		String api = System.getProperty("updater.url", "https://api.curseforge.com/servermods/files");
		try {
			InputStream in = new URL(api + "?projectIds=" + id).openStream();
			JSONArray files = new JSONArray(new JSONTokener(in));
			in.close();
			// The files come oldest first, each titled like "AntiChestBlock v1.2".
			String title = files.getJSONObject(files.length() - 1).getString("name");
			String version = title.substring(title.lastIndexOf(" v") + 2);
			if (version.equals(plugin.getDescription().getVersion())) {
				result = UpdateResult.NO_UPDATE;
			} else {
				result = UpdateResult.UPDATE_AVAILABLE;
			}
		} catch (Exception e) {
			// An answer that cannot be reached or read
			result = UpdateResult.FAIL;
		}
	}

	public UpdateResult getResult() {
		return result;
	}
}
