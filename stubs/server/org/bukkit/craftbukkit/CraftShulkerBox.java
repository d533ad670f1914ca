// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a shulker box with its 27 slots.
package org.bukkit.craftbukkit;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;

public class CraftShulkerBox implements ShulkerBox {
    private final Inventory inventory = new CraftInventory(27);

    public Inventory getInventory() {
        return inventory;
    }
}
