// Stand-in for the Bukkit API: the base class of a plug-in, with its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	
	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private FileConfiguration config;
	
	// The server calls this once, before onEnable
	public final void init(Server server, PluginDescriptionFile description, File dataFolder){
		this.server = server;
		this.description = description;
		this.configFile = new File(dataFolder, "config.yml");
	}
	
	public void onEnable(){
	}
	
	public void onDisable(){
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
	
	public final Server getServer(){
		return server;
	}
	
	public final PluginDescriptionFile getDescription(){
		return description;
	}
	
	public FileConfiguration getConfig(){
		if(config == null){
			reloadConfig();
		}
		return config;
	}
	
	/**
	 * Unlike Bukkit, which logs a failed load and takes the plug-in's packed config.yml as
	 * defaults, this stub throws UncheckedIOException and adds no defaults.
	 */
	public void reloadConfig(){
		config = new FileConfiguration();
		try{
			if(configFile.exists()){
				config.load(configFile);
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	public void saveConfig(){
		try{
			configFile.getParentFile().mkdirs();
			getConfig().save(configFile);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
