// Stand-in for the Bukkit API: a player of an offline-mode server, known by name.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
	protected final String name;

	public OfflinePlayer(String name){
		this.name = name;
	}

	public UUID getUniqueId(){
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}
}
