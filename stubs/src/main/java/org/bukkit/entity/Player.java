// Stand-in for the Bukkit API: an online player, whose messages are printed on the console.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
	public Player(String name){
		super(name);
	}

	@Override
	public void sendMessage(String message){
		System.out.println("[" + name + "] " + message);
	}
}
