// Stand-in for the Bukkit API, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // Any read error leaves the configuration empty, whereas Bukkit logs errors other than a
        // missing file.
        try (Reader reader = new FileReader(file)) {
            config.values.putAll(new Yaml().<Map<String, Object>>load(reader));
        } catch (IOException ex) {
            // a missing file gives an empty configuration
        }
        return config;
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /**
     * Keys are flat here; Bukkit reads dots in a path as nested sections.
     */
    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public boolean getBoolean(String path, boolean def) {
        return values.getOrDefault(path, defaults.getOrDefault(path, def)) instanceof Boolean value ? value : def;
    }

    public String getString(String path) {
        return Objects.toString(values.getOrDefault(path, defaults.get(path)), null);
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            writer.write("# " + options.header.replace("\n", "\n# ") + "\n");
            new Yaml().dump(values, writer);
        }
    }
}
