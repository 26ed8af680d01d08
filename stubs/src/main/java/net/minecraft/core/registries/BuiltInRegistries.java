// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries), which no registry reached here serves.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/** The block and entity type registries. */
public final class BuiltInRegistries {

    public static final Registry<Block> BLOCK = new Registry<>(Block::new);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(EntityType::new);

    private BuiltInRegistries() {
    }
}
