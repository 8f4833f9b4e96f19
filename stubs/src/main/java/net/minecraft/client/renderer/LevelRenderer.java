// Stand-in for Minecraft 1.20.1's LevelRenderer: only the packed light lookup the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
	/** getLightColor: the stand-in has no light engine, so sky light is full wherever the sky is seen and block light is the block's own emission */
	public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
		int sky = level.m_45527_(pos) ? 15 : 0;
		int block = level.m_8055_(pos).m_60791_();
		return sky << 20 | block << 4;
	}
}
