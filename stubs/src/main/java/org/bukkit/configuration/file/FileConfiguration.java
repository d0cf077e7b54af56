// Stand-in for Bukkit's FileConfiguration: the top-level keys of a YAML file over a plug-in's defaults.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Path file;
    private final Map<String, Object> defaults, values = new LinkedHashMap<>();
    private boolean copyDefaults;

    /**
     * Bukkit's FileConfiguration is abstract and loads files separately; this stub reads the file
     * and the jar defaults in its constructor.
     */
    public FileConfiguration(Path file, InputStream defaults) {
        this.file = file;
        this.defaults = new Yaml().load(defaults);
        try {
            Map<String, Object> saved = Files.exists(file) ? new Yaml().load(Files.readString(file)) : null;
            if (saved != null) values.putAll(saved);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Keys are matched whole, whereas in Bukkit a dot in a key leads into nested sections.
     */
    private Object get(String key) {
        return values.getOrDefault(key, defaults.get(key));
    }

    public String getString(String key) {
        return Objects.toString(get(key), null);
    }

    public int getInt(String key) {
        return get(key) instanceof Number number ? number.intValue() : 0;
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        if (get(key) instanceof List<?> items) for (Object item : items) list.add(String.valueOf(item));
        return list;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    // The options are kept on the configuration itself.
    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    public void save() {
        if (copyDefaults) defaults.forEach(values::putIfAbsent);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Yaml().dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
