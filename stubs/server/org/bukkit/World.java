// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit;

public interface World {
    enum Environment {
        NORMAL, NETHER, THE_END, CUSTOM
    }

    String getName();

    Environment getEnvironment();
}
