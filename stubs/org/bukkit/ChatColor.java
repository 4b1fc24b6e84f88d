// Stand-in for the Bukkit API: the chat colours that CmdBlock sends.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GOLD('6'), RED('c'), GREEN('a'), GRAY('7');
	
	private final char code;
	
	ChatColor(char code){
		this.code = code;
	}
	
	// The section sign and one character, put before the text
	public String toString(){
		return "\u00A7" + code;
	}
}
