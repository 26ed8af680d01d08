// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity), which no registry reached here serves.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An entity that can die, such as a mob or a player. */
public class LivingEntity extends Entity {

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
