// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a player's game mode.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
