// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface ShulkerBox extends BlockState {
    Inventory getInventory();
}
