// Stand-in for the Bukkit API: a YAML configuration. The path "A.B" is the key B in section A.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	
	public void addDefault(String path, Object value){
		defaults.put(path, value);
	}
	
	public FileConfigurationOptions options(){
		return options;
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for(int i = 0; i < keys.length - 1; i++){
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}
	
	private Object find(String path){
		Object value = values;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}
	
	// The value at the path, or else its default
	private Object get(String path){
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}
	
	public String getString(String path){
		return Objects.toString(get(path), null);
	}
	
	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	public List<String> getStringList(String path){
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List){
			for(Object item : (List<?>) value){
				// Only String items are kept here, while Bukkit also converts numbers, booleans
				// and other primitive wrappers with String.valueOf.
				if(item instanceof String){
					list.add((String) item);
				}
			}
		}
		return list;
	}
	
	public void load(File file) throws IOException{
		try(Reader reader = new FileReader(file)){
			Map<String, Object> loaded = new Yaml().load(reader);
			values = loaded != null ? loaded : new LinkedHashMap<String, Object>();
		}
	}
	
	public void save(File file) throws IOException{
		if(options.copyDefaults){
			for(Map.Entry<String, Object> entry : defaults.entrySet()){
				if(find(entry.getKey()) == null){
					set(entry.getKey(), entry.getValue());
				}
			}
		}
		try(Writer writer = new FileWriter(file)){
			new Yaml().dump(values, writer);
		}
	}
}
