/*
 * Cancels every weather change while the config key hubmode is true, reading the key on each
 * event.
 */
package org.lanvarel.plugin.event;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.lanvarel.plugin.Gems;

public class EventListener implements Listener {
	private Gems plugin;
	
	public EventListener(Gems pl){
		plugin = pl;
	}
	
	@EventHandler
	public void onWeatherChange(WeatherChangeEvent e){
		if(plugin.getConfig().getBoolean("hubmode"))
			e.setCancelled(true);
	}
}
