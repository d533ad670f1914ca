// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a key in the minecraft namespace.
package org.bukkit;

public class NamespacedKey {
    private final String key;

    public NamespacedKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
