// Stand-in for Bukkit's FileConfiguration: YAML values read by dotted paths, falling back to the defaults.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileConfiguration {

    protected Map<?, ?> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            Object child = null;
            if (node instanceof Map<?, ?> map) {
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    if (String.valueOf(entry.getKey()).equals(part)) {
                        child = entry.getValue();
                    }
                }
            }
            node = child;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /**
     * A fresh options object comes back on each call, with no setters; Bukkit returns the
     * configuration's own options, on which copyDefaults(true) can be set.
     */
    public FileConfigurationOptions options() {
        return new FileConfigurationOptions();
    }
}
