// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: the entity types the example and tests use.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, WOLF
}
