// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: whoever tamed an animal.
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {
    String getName();

    UUID getUniqueId();
}
