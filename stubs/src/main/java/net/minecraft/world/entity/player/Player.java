// Stand-in for Minecraft's Player (net.minecraft.world.entity.player), which no registry reached here serves.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player entity. */
public class Player extends LivingEntity {

    public Player(EntityType<?> type, Level level) {
        super(type, level);
    }
}
