// Stand-in for Minecraft's Entity (net.minecraft.world.entity), which no registry reached here serves.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Something in a world, of a registered type. */
public class Entity {

    private final EntityType<?> type;
    private final Level level;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }
}
