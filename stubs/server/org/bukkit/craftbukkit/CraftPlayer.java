// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an online player.
package org.bukkit.craftbukkit;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/**
 * Holds a fixed ping and a random UUID per instance, whereas Bukkit keeps one UUID per account.
 */
public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new CraftInventory(36);
    private final int ping;
    private GameMode gameMode = GameMode.SURVIVAL;

    public CraftPlayer(String name, Location location, int ping) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.ping = ping;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public int getPing() {
        return ping;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
