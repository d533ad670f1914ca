// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an interface, as in Bukkit.
package org.bukkit.entity;

public interface Tameable extends LivingEntity {
    boolean isTamed();

    AnimalTamer getOwner();

    void setOwner(AnimalTamer owner);
}
