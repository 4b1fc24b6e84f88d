// Stand-in for the Bukkit API: the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	
	private final Map<String, Object> description;
	
	/**
	 * Unlike Bukkit, a missing name, main or version is not rejected.
	 */
	public PluginDescriptionFile(InputStream stream){
		description = new Yaml().load(stream);
	}
	
	public String getMain(){
		return (String) description.get("main");
	}
	
	public String getVersion(){
		return String.valueOf(description.get("version"));
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands(){
		return (Map<String, Map<String, Object>>) description.get("commands");
	}
}
