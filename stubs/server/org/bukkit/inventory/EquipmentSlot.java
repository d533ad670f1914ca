// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: the hands an item is held in.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
