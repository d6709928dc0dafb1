// Stand-in for the Bukkit API: a plugin's settings, read from YAML.
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

public class FileConfiguration {
	private final Object root;
	private final Map<String, Object> defaults = new HashMap<>();

	public FileConfiguration(Object root){
		this.root = root;
	}

	public void addDefault(String path, Object value){
		defaults.put(path, value);
	}

	/**
	 * Walks the YAML sections along the dotted path, else takes the default.
	 */
	private Object get(String path){
		Object node = root;
		for(String key : path.split("\\."))
			node = node instanceof Map<?, ?> section ? section.get(key) : null;
		return node != null ? node : defaults.get(path);
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
}
