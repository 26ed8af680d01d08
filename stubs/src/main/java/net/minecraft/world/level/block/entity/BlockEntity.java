// Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity), which no registry reached here serves.
package net.minecraft.world.level.block.entity;

/** The data a block such as a chest keeps; the stand-in's blocks have none. */
public class BlockEntity {
}
