// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state), which no registry reached here serves.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** A block as it stands in the world. */
public class BlockState {

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
