// Stand-in for Minecraft 1.20.1's BlockGetter: reads blocks by position.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
	/** getBlockState */
	BlockState m_8055_(BlockPos pos);

	/** getBlockEntity */
	@Nullable
	BlockEntity m_7702_(BlockPos pos);

	/** getFluidState */
	default FluidState m_6425_(BlockPos pos) {
		return m_8055_(pos).m_60819_();
	}

	/** getMinBuildHeight */
	default int m_141937_() {
		// Fixed to the overworld range; vanilla reads these from the dimension type.
		return -64;
	}

	/** getMaxBuildHeight */
	default int m_151558_() {
		return 320;
	}

	/** isOutsideBuildHeight */
	default boolean m_151570_(BlockPos pos) {
		return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
	}
}
