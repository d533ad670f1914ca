// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a plug-in's config.yml as read by SnakeYAML.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    /** Follows a dotted path; a non-string value gives its text, a missing one null. */
    public String getString(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value == null ? null : value.toString();
    }
}
