// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    /** An empty hand holds AIR, never null. */
    ItemStack getItemInMainHand();
}
