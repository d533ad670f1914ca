// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    EntityType getType();

    Location getLocation();

    World getWorld();
}
