// Stand-in for Minecraft's ResourceKey (net.minecraft.resources), which no registry reached here serves.
package net.minecraft.resources;

/** The id of an entry such as a dimension. */
public record ResourceKey<T>(Identifier identifier) {
}
