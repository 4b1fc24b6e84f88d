// Stand-in for the Bukkit API: it hands the server's events to the registered listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	
	void registerEvents(Listener listener, Plugin plugin);
}
