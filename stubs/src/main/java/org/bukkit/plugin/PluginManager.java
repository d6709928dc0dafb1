// Stand-in for the Bukkit API: enables and disables plugins and hands events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	// The enabled plugins.
	public final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.put(listener, plugin);
	}

	public void enablePlugin(JavaPlugin plugin){
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin){
		if(plugins.remove(plugin))
			plugin.onDisable();
	}

	/**
	 * Hands the event to each @EventHandler method that takes its type, of an enabled plugin's listener.
	 */
	public void callEvent(Object event) throws ReflectiveOperationException{
		for(Map.Entry<Listener, JavaPlugin> entry : listeners.entrySet())
			if(plugins.contains(entry.getValue()))
				for(Method method : entry.getKey().getClass().getMethods())
					if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
						method.invoke(entry.getKey(), event);
	}
}
