// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    /** The 1, 5 and 15 minute ticks per second. */
    double[] getTPS();
}
