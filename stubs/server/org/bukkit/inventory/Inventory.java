// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit.inventory;

public interface Inventory {
    /** Every slot, empty ones null. */
    ItemStack[] getContents();

    void setItem(int slot, ItemStack item);
}
