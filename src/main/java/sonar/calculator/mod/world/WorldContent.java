/*
 * Registers one world-generation feature per entry in TREES on a deferred feature registry, and
 * builds block instances from string ids for tree parts, materials, crops, glass, obsidian and
 * piping. The static block fills TREE_FEATURES in the same order as TREES, so one tree index
 * selects the name, the fence colour and the feature. register must receive the mod event bus
 * before treeFeature can resolve a feature. The leaf helpers read a leaf block's GROWTH stage,
 * reset it to FRESH and turn the old stage into item drops or a nutrition point.
 */
package sonar.calculator.mod.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import sonar.calculator.mod.CalculatorContent;

public final class WorldContent {
	/**
	 * An index into this array is the tree type handed to leaves, saplings and features, and
	 * FENCE_COLORS must stay parallel to it.
	 */
	private static final String[] TREES = { "amethyst", "tanzanite", "pear", "diamond" };
	private static final MapColor[] FENCE_COLORS = { MapColor.f_283889_, MapColor.f_283743_, MapColor.f_283748_, MapColor.f_283772_ };
	private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.f_256833_, "calculator");
	private static final List<RegistryObject<CalculatorTreeFeature>> TREE_FEATURES = new ArrayList<>();

	static {
		for (int i = 0; i < TREES.length; i++) {
			// Copies the loop index into an effectively final local so the lambda can capture it;
			// the feature itself is only built when the registry calls the supplier.
			int type = i;
			TREE_FEATURES.add(FEATURES.register(TREES[i], () -> new CalculatorTreeFeature(type)));
		}
	}

	private WorldContent() {}

	public static void register(IEventBus bus) {
		FEATURES.register(bus);
	}

	/**
	 * The tree suffixes are tried first for each tree. For example, "pearstairs" matches tree
	 * index 2 and yields a stair block based on "pearplanks". Ids that match nothing return null,
	 * so callers must check the result.
	 */
	public static Block createBlock(String id) {
		for (int type = 0; type < TREES.length; type++) {
			String tree = TREES[type];
			if (id.equals(tree + "log")) {
				return new CalculatorLogBlock();
			}
			if (id.equals(tree + "planks")) {
				return new Block(woodProperties());
			}
			if (id.equals(tree + "stairs")) {
				// The planks lookup is inside a supplier, so it runs when the stair asks for its
				// base state rather than when the stair is constructed.
				return new StairBlock(() -> CalculatorContent.block(tree + "planks").m_49966_(), woodProperties());
			}
			if (id.equals(tree + "fence")) {
				return new FenceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(FENCE_COLORS[type]).m_60918_(SoundType.f_56742_).m_60978_(0.0F).m_278183_());
			}
			if (id.equals(tree + "leaves")) {
				return new CalculatorLeavesBlock(type);
			}
			if (id.equals(tree + "sapling")) {
				return new CalculatorSaplingBlock(type);
			}
		}
		return switch (id) {
			// The bare "material" id is variant 0, and "material_N" maps to variant N.
			case "material" -> new CalculatorMaterialBlock(0);
			case "material_1" -> new CalculatorMaterialBlock(1);
			case "material_2" -> new CalculatorMaterialBlock(2);
			case "material_3" -> new CalculatorMaterialBlock(3);
			case "material_4" -> new CalculatorMaterialBlock(4);
			case "material_5" -> new CalculatorMaterialBlock(5);
			case "material_6" -> new CalculatorMaterialBlock(6);
			case "material_7" -> new CalculatorMaterialBlock(7);
			case "material_8" -> new CalculatorMaterialBlock(8);
			case "material_9" -> new CalculatorMaterialBlock(9);
			case "cropbroccoli" -> new CalculatorCropBlock(0, 0, "broccoliseeds", "broccoli");
			case "cropprunae" -> new CalculatorCropBlock(1, 2, "prunaeseeds", "coaldust");
			case "cropfiddledew" -> new CalculatorCropBlock(2, 3, "fiddledewfruit", "fiddledewfruit");
			case "flawlessglass" -> new CalculatorConnectedBlock.Glass(
				3,
				BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283808_)
					.m_60913_(0.6F, 0.12F)
					.m_60918_(SoundType.f_56744_)
					.m_60955_()
					.m_60953_(state -> 9)
					.m_60924_((state, level, pos) -> false)
					.m_60960_((state, level, pos) -> false)
					.m_60971_((state, level, pos) -> false));
			case "purifiedobsidian" -> new PurifiedObsidianBlock();
			case "amethystpiping" -> new CalculatorPipingBlock(true);
			case "tanzanitepiping" -> new CalculatorPipingBlock(false);
			default -> null;
		};
	}

	/**
	 * Builds new properties on each call, so blocks never share one builder.
	 */
	private static BlockBehaviour.Properties woodProperties() {
		return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60913_(0.7F, 0.14F).m_60918_(SoundType.f_56742_).m_278183_();
	}

	static BlockBehaviour.Properties plantProperties() {
		return BlockBehaviour.Properties.m_284310_()
			.m_284180_(MapColor.f_283915_)
			.m_60910_()
			.m_60955_()
			.m_60966_()
			.m_60977_()
			.m_60918_(SoundType.f_56740_)
			.m_278166_(PushReaction.DESTROY);
	}

	static String treeName(int type) {
		return TREES[type];
	}

	/**
	 * Wraps a new ConfiguredFeature in a direct holder on each call. Calling get on the registry
	 * object needs the features to be registered already.
	 */
	static Holder<ConfiguredFeature<?, ?>> treeFeature(int type) {
		return Holder.m_205709_(new ConfiguredFeature<>(TREE_FEATURES.get(type).get(), NoneFeatureConfiguration.f_67816_));
	}

	public static boolean isLeafReady(BlockState state) {
		return state.m_60734_() instanceof CalculatorLeavesBlock && state.m_61143_(CalculatorLeavesBlock.GROWTH).isReady();
	}

	public static List<ItemStack> harvestLeaves(Level level, BlockPos pos, boolean override) {
		if (level.f_46443_) {
			return List.of();
		}
		BlockState state = level.m_8055_(pos);
		// Leaf types 0 and 1 belong to harvestNutrition, so only types 2 and 3 give item drops
		// here.
		if (!(state.m_60734_() instanceof CalculatorLeavesBlock leaves) || leaves.leafType < 2) {
			return List.of();
		}
		CalculatorLeavesBlock.LeafGrowth growth = state.m_61143_(CalculatorLeavesBlock.GROWTH);
		// The stage is read before the reset, so the drops follow the earlier stage. The reset
		// happens even when nothing drops; an unready leaf without override comes back FRESH with
		// an empty list.
		level.m_7731_(pos, state.m_61124_(CalculatorLeavesBlock.GROWTH, CalculatorLeavesBlock.LeafGrowth.FRESH), 3);
		List<ItemStack> drops = new ArrayList<>(2);
		// Type 2 drops "pear" and rottenpear, and type 3 drops "weakeneddiamond" and
		// flawlessdiamond.
		if (override || growth.isReady()) {
			drops.add(CalculatorContent.stack(leaves.leafType == 2 ? "pear" : "weakeneddiamond", 1));
		}
		// MATURED adds the second item, and override adds both items whatever the stage.
		if (override || growth == CalculatorLeavesBlock.LeafGrowth.MATURED) {
			drops.add(CalculatorContent.stack(leaves.leafType == 2 ? "rottenpear" : "flawlessdiamond", 1));
		}
		return drops;
	}

	public static int harvestNutrition(Level level, BlockPos pos, boolean hunger) {
		if (level.f_46443_) {
			return 0;
		}
		BlockState state = level.m_8055_(pos);
		// When hunger is true only type 0 qualifies, otherwise only type 1, and in both cases the
		// leaf must be ready.
		if (!(state.m_60734_() instanceof CalculatorLeavesBlock leaves)
			|| leaves.leafType != (hunger ? 0 : 1)
			|| !isLeafReady(state)) {
			return 0;
		}
		level.m_7731_(pos, state.m_61124_(CalculatorLeavesBlock.GROWTH, CalculatorLeavesBlock.LeafGrowth.FRESH), 3);
		// One unit is returned per harvest, after the leaf has been reset to FRESH.
		return 1;
	}

	public static boolean canKeyDrop(BlockState state) {
		// True for the vanilla block Blocks.f_50080_ or any PurifiedObsidianBlock.
		return state.m_60713_(Blocks.f_50080_) || state.m_60734_() instanceof PurifiedObsidianBlock;
	}

	public static boolean isStableBlock(BlockState state) {
		// Any CalculatorConnectedBlock counts, and that includes the flawless glass built above.
		return state.m_60734_() instanceof CalculatorConnectedBlock;
	}
}
