package com.zaldevik.CmdBlock.Processor;

import com.zaldevik.CmdBlock.CmdBlock;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Cancels a player's blocked command. The lists are read at each event: Config.load replaces them.
 */
public class CommandProcessor implements Listener {
	
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event){
		// Authenticated players pass every block while password protection is on
		if(CmdBlock.passwordProtectionEnabled && CmdBlock.authenticatedPlayers.contains(event.getPlayer())){
			return;
		}
		
		// The typed command without its leading "/"
		String cmd = event.getMessage().substring(1);
		
		boolean blocked = CmdBlock.NonRecursiveBlockedCmds.contains(cmd);
		
		// Recursive entries also block what follows them
		for(String blockedCmd : CmdBlock.RecursiveBlockedCmds){
			if(cmd.equals(blockedCmd) || cmd.startsWith(blockedCmd + " ")){
				blocked = true;
			}
		}
		
		if(blocked){
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.RED + CmdBlock.errorMessage);
		}
	}
}
