// Stand-in for Minecraft 1.20.1's WorldBorder: a square around the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	private final double halfSize;

	public WorldBorder(double halfSize) {
		this.halfSize = halfSize;
	}

	/** isWithinBounds */
	public boolean m_61937_(BlockPos pos) {
		return Math.abs(pos.m_123341_() + 0.5) < halfSize && Math.abs(pos.m_123343_() + 0.5) < halfSize;
	}
}
