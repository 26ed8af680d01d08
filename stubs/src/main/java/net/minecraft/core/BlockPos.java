// Stand-in for Minecraft's BlockPos (net.minecraft.core), which no registry reached here serves.
package net.minecraft.core;

/** A block position. */
public record BlockPos(int x, int y, int z) {
}
