// Stand-in for Minecraft 1.20.1's BlockAndTintGetter: a block getter that renderers read light from.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
	/** canSeeSky */
	boolean m_45527_(BlockPos pos);
}
