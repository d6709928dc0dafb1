// Stand-in for the Bukkit API: the weather of a world is about to change.
package org.bukkit.event.weather;

public class WeatherChangeEvent {
	private boolean cancelled;

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
