// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a world, by name and environment.
package org.bukkit.craftbukkit;

import org.bukkit.World;

public record CraftWorld(String getName, Environment getEnvironment) implements World {
}
