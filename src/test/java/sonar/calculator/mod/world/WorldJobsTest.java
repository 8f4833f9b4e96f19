/*
 * Tests that exercise the mod's trees, leaves, connected blocks, crops, material blocks and crop
 * loot in a TestWorld. Placement goes through the player using a held stack on a block's top face,
 * and breaking goes through the survival player. Results are checked by registry path, block-state
 * properties, machine state and what lands in the player's inventory or on the ground. Random
 * growth is forced by raising the random tick speed for a fixed number of ticks, then putting it
 * back.
 */
package sonar.calculator.mod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.world.CalculatorLeavesBlock.LeafGrowth;

/** Trees, leaves, connected blocks, crops and material blocks, as a player and the level's ticks reach them. */
class WorldJobsTest {
	/**
	 * JUnit Jupiter's default of one instance per test gives each test a fresh world and player.
	 */
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();

	private InteractionResult use(String held, int count, BlockPos pos) {
		// An id with a colon is looked up in the Forge item registry; a bare id is taken as one of
		// the mod's own items.
		player.m_21008_(InteractionHand.MAIN_HAND, held.contains(":") ? new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(held)), count) : CalculatorContent.stack(held, count));
		// The click hits the top face of pos, so callers placing a block pass the spot beneath
		// where it should go, as the sapling and seed placements do.
		return world.use(player, pos, Direction.UP);
	}

	private BlockPos ground(int x, int z, Block soil) {
		// The soil goes at y 0, and the spot above it, at y 1, is returned.
		BlockPos pos = world.at(x, 0, z);
		world.level.m_46597_(pos, soil.m_49966_());
		return pos.m_7494_();
	}

	private String block(BlockPos pos) {
		// Returns only the path of the registry id, so comparisons such as "grass_block" or
		// "pearlog" carry no namespace.
		return ForgeRegistries.BLOCKS.getKey(world.level.m_8055_(pos).m_60734_()).m_135815_();
	}

	/** Breaks the block as the survival player with an empty hand, and takes up the items it dropped, by id. */
	private Map<String, Integer> breakBlock(BlockPos pos) {
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// The break must succeed; a refused break fails the test before any drops are read.
		assertTrue(player.f_8941_.m_9280_(pos));
		Map<String, Integer> drops = new HashMap<>();
		// Searches one block beyond the broken block's box. Counts for the same item id are
		// summed, and each entity is discarded so a later call does not count it again.
		for (ItemEntity item : world.level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1))) {
			drops.merge(ForgeRegistries.ITEMS.getKey(item.m_32055_().m_41720_()).m_135815_(), item.m_32055_().m_41613_(), Integer::sum);
			item.m_146870_();
		}
		return drops;
	}

	private int held(String id) {
		int count = 0;
		// Scans every slot of the player's inventory, but counts only the mod's item with that id.
		for (int i = 0; i < player.m_150109_().m_6643_(); i++)
			if (player.m_150109_().m_8020_(i).m_41720_() == CalculatorContent.item(id))
				count += player.m_150109_().m_8020_(i).m_41613_();
		return count;
	}

	private void randomTicks(int ticks) {
		// Sets 4096 random ticks per section for the stretch, then restores 3, the vanilla
		// default, so later ticks in the test grow things at the normal rate.
		world.level.setRandomTickSpeed(4096);
		world.tick(ticks);
		world.level.setRandomTickSpeed(3);
	}

	@Test
	void saplingsGrowByBonemealAndRandomTicks() {
		BlockPos pear = ground(2, 2, Blocks.f_50440_);
		assertEquals(InteractionResult.CONSUME, use("pearsapling", 1, pear.m_7495_()));
		// Up to 40 bone meal uses, stopping as soon as the sapling is replaced.
		for (int i = 0; i < 40 && block(pear).equals("pearsapling"); i++)
			use("minecraft:bone_meal", 1, pear);
		assertEquals("pearlog", block(pear));
		assertEquals("pearleaves", block(pear.m_6630_(4).m_122012_()));
		assertSame(LeafGrowth.FRESH, world.level.m_8055_(pear.m_6630_(4).m_122012_()).m_61143_(CalculatorLeavesBlock.GROWTH));
		// The soil under the grown pear tree ends as dirt.
		assertEquals("dirt", block(pear.m_7495_()));

		// The diamond sapling takes only the end diamond block, where random ticks grow it.
		BlockPos grass = ground(10, 2, Blocks.f_50440_), endDiamond = ground(18, 2, CalculatorContent.block("material_8"));
		// On grass the placement fails and leaves the spot empty.
		assertEquals(InteractionResult.FAIL, use("diamondsapling", 1, grass.m_7495_()));
		assertEquals("air", block(grass));
		assertEquals(InteractionResult.CONSUME, use("diamondsapling", 1, endDiamond.m_7495_()));
		randomTicks(100);
		assertEquals("diamondlog", block(endDiamond));
		assertEquals("diamondleaves", block(endDiamond.m_6630_(4).m_122029_()));
		// Unlike the pear tree's soil, the end diamond block under this tree ends as grass_block.
		assertEquals("grass_block", block(endDiamond.m_7495_()));
	}

	@Test
	void leavesRipenAndAreHarvestedBySickleAndAssimilators() {
		BlockPos pear = world.at(2, 3, 2);
		world.place("pearleaves", pear);
		// Ten ticks at the raised rate are enough to bring fresh leaves to MATURED.
		randomTicks(10);
		assertSame(LeafGrowth.MATURED, world.level.m_8055_(pear).m_61143_(CalculatorLeavesBlock.GROWTH));
		// A sickle on matured leaves gives one pear and one rotten pear and sends the leaves back
		// to FRESH.
		assertEquals(InteractionResult.CONSUME, use("sickle", 1, pear));
		assertEquals(1, held("pear"));
		assertEquals(1, held("rottenpear"));
		assertSame(LeafGrowth.FRESH, world.level.m_8055_(pear).m_61143_(CalculatorLeavesBlock.GROWTH));

		// Each assimilator faces north and reads the three-log column south of it, and the ready leaves above.
		BlockState ready = CalculatorContent.block("amethystleaves").m_49966_().m_61124_(CalculatorLeavesBlock.GROWTH, LeafGrowth.READY);
		for (String id : new String[] { "stoneassimilator", "algorithmassimilator" }) {
			// The stone assimilator goes at x 10 and the algorithm assimilator at x 20, both at y
			// 0, z 2.
			BlockPos machine = world.place(id, world.at(id.startsWith("stone") ? 10 : 20, 0, 2));
			for (int y = 0; y < 3; y++)
				world.level.m_46597_(machine.m_7918_(0, y, 1), Blocks.OAK_LOG.m_49966_());
			world.level.m_46597_(machine.m_7918_(1, 4, 1), ready);
			// Each machine gets ready amethyst leaves on one side of the column top and a second
			// ready kind on the other: tanzanite for the stone machine, diamond for the algorithm
			// machine.
			world.level.m_46597_(machine.m_7918_(-1, 4, 1), (id.startsWith("stone") ? CalculatorContent.block("tanzaniteleaves").m_49966_() : CalculatorContent.block("diamondleaves").m_49966_()).m_61124_(CalculatorLeavesBlock.GROWTH, LeafGrowth.READY));
		}
		world.tick(62);
		MachineBlockEntity stone = world.machine(world.at(10, 0, 2)), algorithm = world.machine(world.at(20, 0, 2));
		// One hunger and one health point come from the stone machine's two ready leaves.
		assertEquals(1, stone.state.m_128451_("hunger"));
		assertEquals(1, stone.state.m_128451_("health"));
		// Position (11, 4, 3) is the stone machine's amethyst leaves, no longer ready once read.
		assertFalse(WorldContent.isLeafReady(world.level.m_8055_(world.at(11, 4, 3))));
		// The diamond leaves gave the algorithm assimilator a weakened diamond in slot 0.
		assertEquals("weakeneddiamond", MachineBlockEntity.itemId(algorithm.inventory.getStackInSlot(0)));
		// Amethyst leaves give the algorithm assimilator nothing, and it leaves them ready.
		assertTrue(WorldContent.isLeafReady(world.level.m_8055_(world.at(21, 4, 3))));
	}

	@Test
	void connectedBlocksLinkToTheirOwnKindAsNeighboursChange() {
		BlockPos base = ground(2, 2, Blocks.f_50069_);
		world.place("amethystlog", base.m_122029_());
		use("amethystpiping", 1, base.m_7495_());
		assertTrue(world.level.m_8055_(base).m_61143_(PipeBlock.f_55149_), "piping links to the amethyst log");
		world.place("hungerprocessor", base.m_7494_());
		assertTrue(world.level.m_8055_(base).m_61143_(PipeBlock.f_55152_), "piping links to the processor placed above");
		world.level.m_46597_(base.m_122019_().m_7495_(), Blocks.f_50069_.m_49966_());
		// The tanzanite piping is placed next to the amethyst piping so the two can be checked
		// against each other.
		use("tanzanitepiping", 1, base.m_122019_().m_7495_());
		assertFalse(world.level.m_8055_(base).m_61143_(PipeBlock.f_55150_));
		assertFalse(world.level.m_8055_(base.m_122019_()).m_61143_(PipeBlock.f_55148_), "health piping does not link to hunger piping");

		BlockPos obsidian = ground(10, 2, Blocks.f_50069_);
		// Two purified obsidian are stacked, the second placed on top of the first.
		use("purifiedobsidian", 1, obsidian.m_7495_());
		use("purifiedobsidian", 1, obsidian);
		world.place("flawlessglass", obsidian.m_122029_());
		BlockState lower = world.level.m_8055_(obsidian);
		assertTrue(lower.m_61143_(PipeBlock.f_55152_) && world.level.m_8055_(obsidian.m_7494_()).m_61143_(PipeBlock.f_55153_));
		assertFalse(lower.m_61143_(PipeBlock.f_55149_), "purified obsidian does not link to flawless glass");
		// Breaking the upper obsidian must succeed, so that the lower one's link can be checked
		// again.
		assertTrue(world.level.m_46961_(obsidian.m_7494_(), false));
		assertFalse(world.level.m_8055_(obsidian).m_61143_(PipeBlock.f_55152_), "the link goes with the neighbour");
	}

	@Test
	void cropsDropTheirProduceAndMaterialBlocksThemselves() {
		BlockPos crop = ground(2, 2, Blocks.f_50093_);
		assertEquals(InteractionResult.CONSUME, use("broccoliseeds", 1, crop.m_7495_()));
		// Ten bone meal uses bring the crop to age 7, asserted next.
		for (int i = 0; i < 10; i++)
			use("minecraft:bone_meal", 1, crop);
		assertEquals(7, world.level.m_8055_(crop).m_61143_(CalculatorCropBlock.f_52244_));
		Map<String, Integer> drops = breakBlock(crop);
		assertEquals(1, drops.get("broccoli"));
		// Seed drops are random, so only the upper bound of 3 is checked.
		assertTrue(drops.getOrDefault("broccoliseeds", 0) <= 3, drops.toString());

		BlockPos material = ground(6, 2, Blocks.f_50069_);
		use("material_8", 1, material.m_7495_());
		assertEquals("material_8", block(material));
		// A material block drops exactly one of itself and nothing else.
		assertEquals(Map.of("material_8", 1), breakBlock(material));
	}

	@Test
	void legacyCropSeedsFunctionCountsByTheCropState() {
		LootItemFunctionType type = ForgeRegistry.of(Registries.f_257015_).getValue(new ResourceLocation("calculator", "legacy_crop_seeds"));
		// Built from an empty JSON object with no conditions.
		LootItemFunction function = type.m_79331_().m_6821_(new JsonObject(), null, new LootItemCondition[0]);
		CalculatorCropBlock crop = (CalculatorCropBlock) CalculatorContent.block("cropbroccoli");
		// The replay draws three times from a source seeded 5 and counts each value of 7 or less.
		// Because seeds() gives the function a source with the same seed, a mature crop must yield
		// that exact count.
		RandomSource replay = RandomSource.m_216335_(5);
		int expected = 0;
		for (int i = 0; i < 3; i++)
			expected += replay.m_188503_(15) <= 7 ? 1 : 0;
		assertEquals(expected, seeds(function, crop.m_52289_(7), 5));
		// At age 6 the stack keeps its one seed, and a block that is not a crop gives zero.
		assertEquals(1, seeds(function, crop.m_52289_(6), 5));
		assertEquals(0, seeds(function, Blocks.f_50493_.m_49966_(), 5));
	}

	private int seeds(LootItemFunction function, BlockState state, long seed) {
		// The loot parameters carry only the block state, which is all the function is given to
		// decide on.
		LootParams params = new LootParams.Builder(world.level).m_287286_(LootContextParams.f_81461_, state).build();
		return function.apply(CalculatorContent.stack("broccoliseeds", 1), new LootContext(params, RandomSource.m_216335_(seed))).m_41613_();
	}

	@Test
	void blockedTreeUnripeLeafAndYoungCropGiveNothingMore() {
		BlockPos sapling = ground(2, 2, Blocks.f_50440_);
		BlockState stage1 = CalculatorContent.block("tanzanitesapling").m_49966_().m_61124_(SaplingBlock.f_55973_, 1);
		world.level.m_46597_(sapling, stage1);
		// A block placed one step diagonally and two up from the sapling blocks the tree.
		world.level.m_46597_(sapling.m_7918_(1, 2, 1), Blocks.f_50069_.m_49966_());
		randomTicks(100);
		// After 100 fast random ticks the sapling state is unchanged and the soil below is
		// untouched.
		assertSame(stage1, world.level.m_8055_(sapling));
		assertEquals("grass_block", block(sapling.m_7495_()));
		for (int y = 1; y < 8; y++)
			assertEquals("air", block(sapling.m_6630_(y)));

		BlockPos leaf = world.place("diamondleaves", world.at(10, 3, 2));
		// The sickle use is consumed even on diamond leaves in their placed state, but it yields
		// no diamond of either kind.
		assertEquals(InteractionResult.CONSUME, use("sickle", 1, leaf));
		assertEquals(0, held("weakeneddiamond") + held("flawlessdiamond"));

		BlockPos crop = ground(14, 2, Blocks.f_50093_);
		use("broccoliseeds", 1, crop.m_7495_());
		// A crop that was just planted drops only its single seed.
		assertEquals(Map.of("broccoliseeds", 1), breakBlock(crop));
	}
}
