// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource), which no registry reached here serves.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What dealt a blow, with the entity behind it. */
public class DamageSource {

    private final Entity attacker;

    public DamageSource(Entity attacker) {
        this.attacker = attacker;
    }

    public Entity getEntity() {
        return attacker;
    }
}
