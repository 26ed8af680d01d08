// Stand-in for Minecraft's Level (net.minecraft.world.level), which no registry reached here serves.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A world; the stand-in server has only the overworld. */
public class Level {

    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.parse("minecraft:overworld"));

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }
}
