// Stand-in for the Bukkit API: chat colours, each printing as § and its colour code.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), BOLD('l'), DARK_AQUA('3'), GOLD('6'), GREEN('a'), MAGIC('k'), RED('c'), RESET('r'), UNDERLINE('n');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	@Override
	public String toString(){
		return "\u00a7" + code;
	}
}
