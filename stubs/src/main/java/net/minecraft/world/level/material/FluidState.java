// Stand-in for Minecraft 1.20.1's FluidState: empty or water, each with the block it stands for.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
	public static final FluidState EMPTY = new FluidState(false);
	public static final FluidState WATER = new FluidState(true);
	private final boolean water;

	private FluidState(boolean water) {
		this.water = water;
	}

	/** createLegacyBlock */
	public BlockState m_76188_() {
		return (water ? Blocks.f_49990_ : Blocks.f_50016_).m_49966_();
	}
}
