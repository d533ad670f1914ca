// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a class whose @EventHandler methods hear events.
package org.bukkit.event;

public interface Listener {
}
