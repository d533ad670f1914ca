// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an item's display name and enchantments,
// and the block state of an item that places one.
package org.bukkit.craftbukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BlockStateMeta;

public class CraftItemMeta implements BlockStateMeta {
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final BlockState blockState;
    private String displayName;

    /** The block state is null for an item that places none. */
    public CraftItemMeta(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchants() {
        return enchants;
    }

    public void addEnchant(Enchantment enchantment, int level) {
        enchants.put(enchantment, level);
    }
}
