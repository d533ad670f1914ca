// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    Player getKiller();

    void setKiller(Player killer);
}
