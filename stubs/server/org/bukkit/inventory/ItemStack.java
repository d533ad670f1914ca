// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a stack of one material, with meta once set.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftItemMeta;
import org.bukkit.craftbukkit.CraftShulkerBox;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** The meta set on the stack, or a fresh one; a shulker box's holds an empty box. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta;
        }
        return new CraftItemMeta(type == Material.SHULKER_BOX ? new CraftShulkerBox() : null);
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
