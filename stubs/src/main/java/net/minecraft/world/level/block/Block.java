// Stand-in for Minecraft's Block (net.minecraft.world.level.block), which no registry reached here serves.
package net.minecraft.world.level.block;

/** A kind of block; its id is its key in BuiltInRegistries.BLOCK. */
public class Block {
}
