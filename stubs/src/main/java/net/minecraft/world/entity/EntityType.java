// Stand-in for Minecraft's EntityType (net.minecraft.world.entity), which no registry reached here serves.
package net.minecraft.world.entity;

/** A kind of entity; its id is its key in BuiltInRegistries.ENTITY_TYPE. */
public class EntityType<T> {
}
