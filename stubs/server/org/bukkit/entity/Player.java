// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, AnimalTamer {
    PlayerInventory getInventory();

    int getPing();

    GameMode getGameMode();

    void setGameMode(GameMode gameMode);
}
