/*
 * Gives other plugins balance access for online players through the static plugin instance, so it
 * works only after that plugin is enabled. Adding and removing read the balance and write the new
 * total, and the read creates a zero row for a new player.
 */
package org.lanvarel.plugin.thegems.api;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.lanvarel.plugin.Gems;

public class GemAPI {
	public GemAPI(String pluginName){
		Logger.getAnonymousLogger().log(Level.INFO, "[TheGems] [API] Registered api listener called \"" + pluginName + "\"!");
	}
	
	public void removeGems(Player p, long amount) throws SQLException{
		// With a balance of 100, removing 30 stores 70 and removing 150 stores -50, since no lower
		// bound is checked.
		Gems.getInstance().databaseQueryUpdatePlayerGems(p, Gems.getInstance().databaseQueryPlayerGems(p) - amount);
	}
	
	public void addGems(Player p, long amount) throws SQLException{
		Gems.getInstance().databaseQueryUpdatePlayerGems(p, Gems.getInstance().databaseQueryPlayerGems(p) + amount);
	}
	
	public long getGems(Player p) throws SQLException{
		return Gems.getInstance().databaseQueryPlayerGems(p);
	}
	
	/**
	 * Writes without reading first, so a player with no row keeps no balance.
	 */
	public void setGems(Player p, long amount) throws SQLException{
		Gems.getInstance().databaseQueryUpdatePlayerGems(p, amount);
	}
}
