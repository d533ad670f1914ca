// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: an entity is saved from death, by a totem in the given hand (null when none).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;

public class EntityResurrectEvent extends Event {
    private final LivingEntity entity;
    private final EquipmentSlot hand;

    public EntityResurrectEvent(LivingEntity entity, EquipmentSlot hand) {
        this.entity = entity;
        this.hand = hand;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
