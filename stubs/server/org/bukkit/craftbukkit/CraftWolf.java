// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a wolf, tamed once it has an owner.
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Tameable;

public class CraftWolf extends CraftLivingEntity implements Tameable {
    private AnimalTamer owner;

    public CraftWolf(Location location) {
        super(EntityType.WOLF, location);
    }

    public boolean isTamed() {
        return owner != null;
    }

    public AnimalTamer getOwner() {
        return owner;
    }

    public void setOwner(AnimalTamer owner) {
        this.owner = owner;
    }
}
