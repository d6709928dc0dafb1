// Stand-in for the Bukkit API: the base of a plugin's main class, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	// Set by the server that loads the plugin.
	public String name;
	public File dataFolder;
	public ClassLoader loader;
	public final Map<String, Command> commands = new HashMap<>();
	private FileConfiguration config;

	public void onEnable(){
	}

	public void onDisable(){
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public Logger getLogger(){
		return Logger.getLogger(name);
	}

	public Command getCommand(String name){
		return commands.get(name);
	}

	/**
	 * Reads config.yml from the data folder, or the jar's own while that file does not exist.
	 */
	public FileConfiguration getConfig(){
		File file = new File(dataFolder, "config.yml");
		if(config == null)
			try(InputStream in = file.exists() ? new FileInputStream(file) : loader.getResourceAsStream("config.yml")){
				config = new FileConfiguration(new Yaml().load(in));
			}catch (IOException e){
				throw new UncheckedIOException(e);
			}
		return config;
	}

	/**
	 * Copies the jar's config.yml into the data folder when none is there yet.
	 */
	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		if(!file.exists())
			try(InputStream in = loader.getResourceAsStream("config.yml")){
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			}catch (IOException e){
				throw new UncheckedIOException(e);
			}
	}
}
