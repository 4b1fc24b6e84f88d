// Stand-in for a Minecraft server: it loads the plug-in that plugin.yml names and feeds it the
// lines of standard input: "op NAME", "NAME /LABEL ARGS..." typed by a player, or a console line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
	
	// Each event handler and its listener
	private final Map<Method, Listener> handlers = new HashMap<Method, Listener>();
	
	public static void main(String[] args) throws Exception{
		run(System.in, System.out, new File("plugins/CmdBlock"));
		// Logout timers run on threads of their own: the process ends with the input
		System.exit(0);
	}
	
	@SuppressWarnings("unchecked")
	public static void run(InputStream in, PrintStream out, File dataFolder) throws Exception{
		StandInServer server = new StandInServer();
		ClassLoader loader = StandInServer.class.getClassLoader();
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description, dataFolder);
		plugin.onEnable();
		
		// The plug-in's commands and their aliases
		Set<String> labels = new HashSet<String>();
		for(Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()){
			labels.add(entry.getKey());
			labels.addAll((List<String>) entry.getValue().get("aliases"));
		}
		Command command = new Command(){};
		
		Set<String> operators = new HashSet<String>();
		Map<String, Player> players = new HashMap<String, Player>();
		CommandSender console = new CommandSender(){
			public void sendMessage(String message){
				out.println(message);
			}
			
			public boolean hasPermission(String name){
				return true;
			}
		};
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		for(String line; (line = reader.readLine()) != null; ){
			String[] words = line.split(" ");
			CommandSender sender = console;
			
			if(words.length == 2 && words[0].equals("op")){
				operators.add(words[1]);
				continue;
			}
			
			if(words.length >= 2 && words[1].startsWith("/")){
				Player player = players.computeIfAbsent(words[0], name -> new Player(){
					public String getName(){
						return name;
					}
					
					public void sendMessage(String message){
						out.println("[" + name + "] " + message);
					}
					
					// The permission name is ignored: an operator has every permission and anyone
					// else none, while Bukkit checks each permission's declared default and the
					// player's grants.
					public boolean hasPermission(String permission){
						return operators.contains(name);
					}
				});
				line = line.substring(words[0].length() + 1);
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
				// Handlers run in HashMap order, not by their EventHandler priority as in Bukkit.
				for(Map.Entry<Method, Listener> handler : server.handlers.entrySet()){
					if(handler.getKey().getParameterTypes()[0].isInstance(event)){
						handler.getKey().invoke(handler.getValue(), event);
					}
				}
				if(event.isCancelled()){
					continue;
				}
				out.println(player.getName() + " issued server command: " + line);
				sender = player;
				words = line.substring(1).split(" ");
			}
			
			if(labels.contains(words[0])){
				// The return value is ignored, while Bukkit sends the command's usage from
				// plugin.yml when onCommand returns false.
				plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		plugin.onDisable();
	}
	
	public PluginManager getPluginManager(){
		return this;
	}
	
	public void registerEvents(Listener listener, Plugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1){
				handlers.put(method, listener);
			}
		}
	}
}
