// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the mod and its jobs use, registered under their minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds a few vanilla blocks as simple instances and registers each on class load under its id,
 * which takes the minecraft namespace. Water, sand, gravel, grass block and vine are plain Block
 * objects here, not the game's LiquidBlock, SandBlock, GravelBlock, GrassBlock and VineBlock, so
 * none flows, falls, spreads or climbs.
 */
public final class Blocks {
	/** AIR */
	public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
	/** STONE */
	public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
	/** GRASS_BLOCK */
	public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F).m_60918_(SoundType.f_56740_).m_60977_()));
	/** DIRT */
	public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
	/** COBBLESTONE */
	public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
	public static final Block OAK_PLANKS = register("oak_planks", wood());
	public static final Block SPRUCE_PLANKS = register("spruce_planks", wood());
	public static final Block BIRCH_PLANKS = register("birch_planks", wood());
	public static final Block JUNGLE_PLANKS = register("jungle_planks", wood());
	public static final Block ACACIA_PLANKS = register("acacia_planks", wood());
	public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", wood());
	/** WATER */
	public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().m_60910_().replaceable().m_60978_(100.0F)));
	/** SAND */
	public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
	/** GRAVEL */
	public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_60978_(0.6F)));
	public static final Block OAK_LOG = register("oak_log", log());
	public static final Block SPRUCE_LOG = register("spruce_log", log());
	public static final Block BIRCH_LOG = register("birch_log", log());
	public static final Block JUNGLE_LOG = register("jungle_log", log());
	public static final Block ACACIA_LOG = register("acacia_log", log());
	public static final Block DARK_OAK_LOG = register("dark_oak_log", log());
	/** GLASS */
	public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
	/** OBSIDIAN */
	public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
	/** FARMLAND */
	public static final Block f_50093_ = register("farmland", new FarmBlock(Properties.m_284310_().m_60978_(0.6F).m_60977_()));
	/** NETHERRACK */
	public static final Block f_50134_ = register("netherrack", new Block(Properties.m_284310_().m_60978_(0.4F)));
	/** VINE */
	public static final Block f_50191_ = register("vine", new Block(Properties.m_284310_().m_60910_().replaceable().m_60978_(0.2F).m_60918_(SoundType.f_56740_)));
	/** REDSTONE_BLOCK */
	public static final Block f_50330_ = register("redstone_block", new PoweredBlock(Properties.m_284310_().m_60913_(5.0F, 6.0F).m_60924_((state, level, pos) -> false)));
	/** QUARTZ_SLAB */
	public static final Block f_50413_ = register("quartz_slab", new SlabBlock(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
	public static final Block BARRIER = register("barrier", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));

	private static Block wood() {
		return new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_).m_278183_());
	}

	private static Block log() {
		return new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_278183_());
	}

	private static Block register(String id, Block block) {
		return ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation(id), block);
	}

	private Blocks() {}
}
