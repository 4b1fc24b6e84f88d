/*
 * Moves plugin settings between a Bukkit FileConfiguration and the static fields on CmdBlock.
 * create() registers default values and turns on copyDefaults, load() reads each key into
 * CmdBlock, and save() writes the fields back under the same paths. save() only changes the
 * in-memory configuration, so callers follow it with saveConfig() to reach the file.
 */
package com.zaldevik.CmdBlock.config;

import com.zaldevik.CmdBlock.CmdBlock;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {
	
	/**
	 * Kept by reference, so load and save act on the object that the plugin later saves.
	 */
	FileConfiguration config;
	
	public Config(FileConfiguration config){
		this.config = config;
	}
	
	public void create(){
		// Add defaults if missing
		config.addDefault("Blocked Cmds.Non Recursive", new String[1]);
		config.addDefault("Blocked Cmds.Recursive", new String[1]);
		config.addDefault("Password Protection.Enabled", false);
		config.addDefault("Password Protection.Logout Time", 5);
		config.addDefault("Password Protection.Password", "examplePassword");
		config.addDefault("General.Messages.Error Message", "Error: Command is blocked!");
		// With copyDefaults on, keys missing from the file are filled from these defaults when
		// reading and saving.
		config.options().copyDefaults(true);
	}
	
	public void load(){
		// Read lists and settings from the config
		CmdBlock.NonRecursiveBlockedCmds = config.getStringList("Blocked Cmds.Non Recursive");
		CmdBlock.RecursiveBlockedCmds = config.getStringList("Blocked Cmds.Recursive");
		CmdBlock.passwordProtectionEnabled = config.getBoolean("Password Protection.Enabled");
		CmdBlock.logoutTime = config.getInt("Password Protection.Logout Time");
		CmdBlock.password = config.getString("Password Protection.Password");
		CmdBlock.errorMessage = config.getString("General.Messages.Error Message");
	}
	
	public void save(){
		config.set("Blocked Cmds.Non Recursive", CmdBlock.NonRecursiveBlockedCmds);
    	config.set("Blocked Cmds.Recursive", CmdBlock.RecursiveBlockedCmds);
    	config.set("Password Protection.Enabled", CmdBlock.passwordProtectionEnabled);
    	config.set("Password Protection.Logout Time", CmdBlock.logoutTime);
    	config.set("Password Protection.Password", CmdBlock.password);
    	config.set("General.Messages.Error Message", CmdBlock.errorMessage);
	}
	
}
