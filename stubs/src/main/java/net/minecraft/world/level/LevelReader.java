// Stand-in for Minecraft 1.20.1's LevelReader.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockAndTintGetter {
	/** isEmptyBlock */
	default boolean m_46859_(BlockPos pos) {
		return m_8055_(pos).m_60795_();
	}

	/** canSeeSky: full sky light, so nothing that blocks light at pos or above it */
	@Override
	default boolean m_45527_(BlockPos pos) {
		for (BlockPos above = pos; above.m_123342_() < m_151558_(); above = above.m_7494_())
			if (m_8055_(above).m_60739_(this, above) > 0)
				return false;
		return true;
	}
}
