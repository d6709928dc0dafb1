// Stand-in for the Bukkit API: the static door to the running stand-in server.
package org.bukkit;

public class Bukkit {
	static Server server;

	public static Server getServer(){
		return server;
	}

	public static OfflinePlayer getOfflinePlayer(String name){
		return new OfflinePlayer(name);
	}
}
