// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: the item and block types the example and tests use.
package org.bukkit;

public enum Material {
    AIR, COBBLESTONE, DIAMOND_SWORD, ENDER_PEARL, GOLDEN_APPLE, SHULKER_BOX, TOTEM_OF_UNDYING
}
