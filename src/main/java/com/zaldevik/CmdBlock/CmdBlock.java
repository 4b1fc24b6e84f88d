/*
 * Bukkit plugin entry point that keeps the blocked-command lists and password settings in public
 * static fields, which Config fills from and writes back to the plugin configuration. onEnable has
 * to run first: it wraps getConfig() in a Config, adds defaults, loads the fields, writes
 * config.yml and registers a CommandProcessor as an event listener. onCommand handles the remove,
 * list, help, add, reload and auth subcommands. After an edit it calls config.save() and then
 * saveConfig(), so the changed lists reach the file.
 */
package com.zaldevik.CmdBlock;

import com.zaldevik.CmdBlock.Processor.CommandProcessor;
import com.zaldevik.CmdBlock.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CmdBlock extends JavaPlugin {
	
    CommandProcessor commandProcessor = new CommandProcessor();
    
    public static String errorMessage;
    public static String password;
    public static boolean passwordProtectionEnabled;
    /**
     * Synchronized because the logout TimerTask removes players on a java.util.Timer thread while
     * command handling adds them on the server thread.
     */
    public static List<Player> authenticatedPlayers = Collections.synchronizedList(new ArrayList<Player>());
    
    public Logger log = Logger.getLogger("Minecraft");
    
    /**
     * Config.load replaces this list object on every reload, so a reference kept elsewhere would
     * go stale.
     */
    public static List<String> NonRecursiveBlockedCmds;
    public static List<String> RecursiveBlockedCmds;
    /**
     * Minutes before an authentication expires; it is multiplied by 60000 to get the timer delay,
     * so 5 gives 300000 ms.
     */
    public static int logoutTime;
    
    /**
     * Replaced on reload, because reloadConfig() gives getConfig() a new FileConfiguration that
     * the old wrapper would not see.
     */
    private Config config;
     
    public void onEnable(){
    	
    		  	
    	// Set up config ---------------------------------------------------------------------------------------
    	config = new Config(getConfig());
    	
        // Add default values where missing
    	config.create();
    	
        // Load initial settings
    	config.load();
    	
    	// Writes config.yml so that the defaults copied in by create() appear in the file on first
    	// start.
    	saveConfig();
    	
        PluginManager pm = getServer().getPluginManager();

        pm.registerEvents(commandProcessor, this);
    	
    	
    }
    
    /**
     * config.save() only copies the static fields into the in-memory configuration; no
     * saveConfig() follows here.
     */
    public void onDisable(){
    	// Write current settings back into the config
    	config.save();
    }
    
	/**
	 * Every path ends at return true, so Bukkit never shows the plugin.yml usage text; with no
	 * arguments, nothing is sent at all.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args){
		
		
		// If there is at least one argument
		if(args.length >= 1){
		
		// /------ cmdBlock remove <non recursive blocked cmd> -----/
		if (args[0].equalsIgnoreCase("remove")){
			
			// If command sender has permission
			if(sender.hasPermission("cmdblock.remove")){
				// Three arguments stand for a two-word entry: args[1] and args[2] are joined by
				// one space, so "/cmdblock remove tp all" looks up "tp all".
				if(args.length == 3){					
					// The lookup is exact and case-sensitive, since List.contains uses
					// String.equals.
					if(NonRecursiveBlockedCmds.contains(args[1] + " " + args[2])){
						// Unblock cmd
						NonRecursiveBlockedCmds.remove(args[1] + " " + args[2]);
						
						// Save to config
						config.save();
						// config.save() must come first so that saveConfig() writes the edited
						// list rather than the old one.
						saveConfig();
						
						sender.sendMessage(ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.GOLD + " has been removed!");
					}
					 
					// Command is not blocked
					else{
						sender.sendMessage(ChatColor.RED + "Error: " + ChatColor.AQUA + args[1] + " " + args[2] + ChatColor.RED + " is not in the list!");
					}
				}
				
				else if (args.length == 2){
					if(NonRecursiveBlockedCmds.contains(args[1])){
						// Unblock cmd
						NonRecursiveBlockedCmds.remove(args[1]);
						
						// Save to config
						config.save();
						saveConfig();
						
						sender.sendMessage(ChatColor.AQUA + args[1] + ChatColor.GOLD + " has been removed!");
					}
					 
					// Command is not blocked
					else{
						sender.sendMessage(ChatColor.RED + "Error: " + ChatColor.AQUA + args[1] + ChatColor.RED + " is not in the list!");
					}
				}
				
				else{
					sender.sendMessage("/cmdblock remove <command>");
				}
			
			}
			// Player does not have permission
			else{
				sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
			}
		}
		
		// /------ cmdBlock list -------/
		else if(args[0].equalsIgnoreCase("list")){
			// Command sender does not have permission
			if(!sender.hasPermission("cmdblock.list")){
				sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
			}else{
				sender.sendMessage(ChatColor.GREEN + "===List of non recursive blocked commands===");

				// The lists print in stored order, duplicates included.
				for(String blockedCmd : NonRecursiveBlockedCmds){
					sender.sendMessage(" - " + blockedCmd);
				}
				
				sender.sendMessage(ChatColor.GREEN + "===List of recursive blocked commands===");
				for(String blockedCmd : RecursiveBlockedCmds){
					sender.sendMessage(" - " + blockedCmd);
				}
				return true; 
			}
		} 
		
		// -------- Help -------
		else if (args[0].equalsIgnoreCase("help")){
			// Help is sent without any permission check.
			sender.sendMessage(ChatColor.GOLD + "---CmdBlock Help---");
			sender.sendMessage(ChatColor.GOLD + "/cb remove");
			sender.sendMessage(ChatColor.GOLD + "/cb add");
			sender.sendMessage(ChatColor.GOLD + "/cb reload");
			sender.sendMessage(ChatColor.GOLD + "/cb list");
		}
		
		//--------- Add -----------
		else if (args[0].equalsIgnoreCase("add")){
			//check for permission
			if(sender.hasPermission("cmdblock.add")){
				if(args.length == 3){
					// With three arguments only "recursive" is accepted as the second word; any
					// other word falls through to return true with no reply.
					if(args[1].equalsIgnoreCase("recursive")){
						String cmd = "";
						
						// The loop runs args.length - 2 = 1 time, so for "/cmdblock add recursive
						// gamemode" cmd becomes (" " + "gamemode").trim() = "gamemode".
						for (int x = 0; x < args.length - 2; x++){
							cmd = (cmd + " " +  args[x+2]).trim(); 
						}
						RecursiveBlockedCmds.add(cmd);
						config.save();
						saveConfig();
						sender.sendMessage(cmd + " has been blocked recursivly!");
						return true;  
					}
				}else if(args.length == 2){
					String cmd = "";
					
					// With two arguments the loop runs once, so cmd is just args[1].
					for (int x = 0; x < args.length - 1; x++){
						cmd = cmd + args[x+1]; 
					}
					// Duplicates are not checked, so adding the same command twice stores it
					// twice.
					NonRecursiveBlockedCmds.add(cmd);				
					config.save();
					saveConfig();
					sender.sendMessage(cmd + " has been blocked!");
					return true;   
				}else{
					sender.sendMessage("/cmdblock add <command>");
				}
			}else{
				sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
			}
		}
		
		//-------- Reload ---------
		else if (args[0].equalsIgnoreCase("reload")){
			if(sender.hasPermission("cmdblock.reload")){
				sender.sendMessage(ChatColor.GRAY + "Reloading config...");
				// Reads config.yml into a new configuration, then replaces the lists and
				// settings with its values.
				reloadConfig();
				// Defaults are re-added and every static field is reloaded from the new
				// configuration; authenticatedPlayers keeps its entries.
				config = new Config(getConfig());
				config.create();
				config.load();
				sender.sendMessage(ChatColor.GRAY + "Config Reloded!");
				return true;
			}else{
				sender.sendMessage(ChatColor.RED + "You don't have permission to do that!");
			}
		}
		
		//--------- Authenticate --------
		else if (args[0].equalsIgnoreCase("auth") || args[0].equalsIgnoreCase("authenticate") || args[0].equalsIgnoreCase("a")){
			if(sender instanceof Player){
				if(args.length == 2){
					if(passwordProtectionEnabled){
						// An exact, case-sensitive match against the configured password.
						if(args[1].equals(CmdBlock.password)){
							
							sender.sendMessage("[CmdBlock] You have been authenticated!");
							
							// Add player to authenticated players
							authenticatedPlayers.add((Player)sender);
							
							// Set up logout timer
							Timer logoutTimer = new Timer();
							
							// Copied into a final local so the anonymous TimerTask can use it.
							final Player player = (Player)sender;
							
							// Logout timer
							logoutTimer.schedule(new TimerTask( ) {
							    public void run() {
							    	player.sendMessage("[CmdBlock] Your authentication has expired.");
							    	// Removes one occurrence; a player who authenticated twice is
							    	// listed twice and stays authenticated until the later timer
							    	// fires.
							    	authenticatedPlayers.remove(player);
							    	logoutTimer.cancel();
							    }
							}, logoutTime*60000);
							
						}else{
							sender.sendMessage(ChatColor.RED + "Password rejected!");
						}
					}
					
					// Password protection isnt enabled
					else{
						sender.sendMessage("Password protection is not enabled on this server!");
					}
				}
				
				// Invalid args
				else{
					sender.sendMessage("/cmdblock auth <password>");
				}
			}
		
			// Sender is not a player
			else{
				sender.sendMessage("Only players can use this command!");
			}
		}
		
		// ---------------- Normal command -------------
		else{
			// Any unrecognised first argument shows the plugin banner and its version.
			sender.sendMessage(ChatColor.AQUA + "--CmdBlock--");
			sender.sendMessage(ChatColor.AQUA + "ExampleDev and SampleDev");
			sender.sendMessage(ChatColor.AQUA + "Version: " + this.getDescription().getVersion());
		}
		
	}	
		return true;	
}

	
}
