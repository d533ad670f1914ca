// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a placed block's state, as an item keeps it.
package org.bukkit.block;

public interface BlockState {
}
