// Stand-in for the Bukkit API: a player, a command sender with a name.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	
	String getName();
}
