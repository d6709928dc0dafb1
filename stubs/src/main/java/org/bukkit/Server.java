// Stand-in for the Minecraft server: loads plugins, dispatches their commands and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();

	public Server(){
		// Each new Server replaces the one Bukkit.getServer returns; in Bukkit, setting the server
		// a second time throws.
		Bukkit.server = this;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	/**
	 * Loads and enables the plugin that the loader's plugin.yml names.
	 */
	public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException{
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.name = (String) description.get("name");
		plugin.dataFolder = new File(pluginsFolder, plugin.name);
		plugin.loader = loader;
		((Map<String, Map<String, String>>) description.get("commands"))
				.forEach((label, command) -> plugin.commands.put(label, new Command(label, command.get("usage"))));
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/**
	 * Runs a command line, without its slash, for the sender.
	 */
	public void dispatchCommand(CommandSender sender, String commandLine){
		String[] words = commandLine.split(" ");
		for(JavaPlugin plugin : pluginManager.plugins)
			if(plugin.getCommand(words[0]) != null){
				// Only the first enabled plugin that declares the label runs; aliases and
				// permissions are not checked here, unlike Bukkit.
				plugin.getCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		sender.sendMessage("Unknown command.");
	}

	/**
	 * Loads every jar in ./plugins, then reads console lines until stop or the end of input.
	 */
	public static void main(String[] args) throws Exception{
		Server server = new Server();
		File plugins = new File("plugins");
		for(File jar : plugins.listFiles((folder, name) -> name.endsWith(".jar")))
			server.loadPlugin(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()), plugins);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// A line such as "name: /gems view" runs the command as that player.
		for(String line; (line = in.readLine()) != null && !line.equals("stop");){
			int chat = line.indexOf(": /");
			if(chat > 0)
				server.dispatchCommand(new Player(line.substring(0, chat)), line.substring(chat + 3));
			else if(line.startsWith("weather ")){
				WeatherChangeEvent event = new WeatherChangeEvent();
				server.pluginManager.callEvent(event);
				System.out.println(event.isCancelled() ? "The weather change was cancelled." : "The weather is now " + line.substring(8) + ".");
			}else
				server.dispatchCommand(System.out::println, line);
		}
		new ArrayList<>(server.pluginManager.plugins).forEach(server.pluginManager::disablePlugin);
	}
}
