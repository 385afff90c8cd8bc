// Stand-in for Bukkit's PluginDescriptionFile: the name, version, main class and commands of a plugin.yml.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(URL pluginYml) {
		try (InputStream in = pluginYml.openStream()) {
			yaml = new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public PluginDescriptionFile(String name, String version, String main) {
		yaml = new HashMap<String, Object>();
		yaml.put("name", name);
		yaml.put("version", version);
		yaml.put("main", main);
	}

	public String getName() {
		// A missing key gives the string "null" here, while Bukkit rejects a plugin.yml without
		// name, version or main when it reads it.
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		Object commands = yaml.get("commands");
		return commands instanceof Map ? (Map<String, Object>) commands : Collections.<String, Object>emptyMap();
	}
}
