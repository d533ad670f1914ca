// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an enchantment by its key.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public class Enchantment {
    public static final Enchantment SHARPNESS = new Enchantment("sharpness");
    public static final Enchantment FIRE_ASPECT = new Enchantment("fire_aspect");
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = new NamespacedKey(key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
