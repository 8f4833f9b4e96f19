// Stand-in for Minecraft 1.20.1's BlockTags: the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	/** LEAVES */
	public static final TagKey<Block> f_13035_ = tag("leaves");
	/** PLANKS */
	public static final TagKey<Block> f_13090_ = tag("planks");
	/** SAPLINGS */
	public static final TagKey<Block> f_13104_ = tag("saplings");
	/** LOGS */
	public static final TagKey<Block> f_13106_ = tag("logs");
	/** MINEABLE_WITH_AXE, HOE, PICKAXE, SHOVEL */
	public static final TagKey<Block> f_144280_ = tag("mineable/axe"), f_144281_ = tag("mineable/hoe"), f_144282_ = tag("mineable/pickaxe"), f_144283_ = tag("mineable/shovel");

	private static TagKey<Block> tag(String name) {
		return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
	}

	private BlockTags() {}
}
