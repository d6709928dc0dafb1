/*
 * Handles /gems for players only: with no arguments it lists the subcommands, "view" shows the
 * sender's own balance, and "view <name>" shows that player's balance. Balances come from the
 * plugin's query methods, which insert a zero row for a player with none.
 */
package org.lanvarel.plugin.command;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.lanvarel.plugin.Gems;

public class GemCommand implements CommandExecutor {
	private Gems plugin;
	
	public GemCommand(Gems plugin){
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("gems")) {
			// The header goes out before any check, so console senders and bad usage get it too.
			sender.sendMessage(ChatColor.GOLD + "TheGems " + ChatColor.RESET + "" + ChatColor.MAGIC + "-----");
			
			if (!(sender instanceof Player)) { // is the user not a player?
				sender.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.BOLD + "This command can only be run by a player.");
				// Returning false makes Bukkit also print the command's usage text.
				return false;
			}
		
			Player s = (Player) sender;
		
			// No arguments, like an unknown subcommand, ends at return false; only view returns
			// true.
			if (args.length < 1) {
				sender.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.BOLD + "Usage: /gems <subcommand>");
				sender.sendMessage(ChatColor.RED + "Available subcommands: ");
				sender.sendMessage("/gems " + ChatColor.UNDERLINE + "view");
				sender.sendMessage("/gems " + ChatColor.UNDERLINE + "view <player>");
			}else if (args[0].equalsIgnoreCase("view")){
				if (args.length < 2) {
					try {
						Long gems  = plugin.databaseQueryPlayerGems(s);
						
						// Null means the database was unavailable and the plugin has just been
						// disabled; it is shown as 0.
						if(gems == null) gems = 0L;
						
						sender.sendMessage(ChatColor.DARK_AQUA + "Your Gems: " + ChatColor.GREEN + gems);
					} catch (SQLException e) {
						s.sendMessage("Error. See server log.");
						e.printStackTrace();
					}
				} else {
					OfflinePlayer off = Bukkit.getOfflinePlayer(args[1]);
					try {
						Long gems  = plugin.databaseQueryOfflinePlayerGems(off);
						
						if(gems == null) gems = 0L;
						
						sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.DARK_AQUA + "'s Gems: " + ChatColor.GREEN + gems);
					} catch (SQLException e) {
						// Unlike the own-balance case, the sender gets no message when this query
						// fails.
						e.printStackTrace();
					}
				}
				return true;
			}
		}
		return false;
	}
}
