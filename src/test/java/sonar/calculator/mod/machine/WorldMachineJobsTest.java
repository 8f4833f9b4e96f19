/*
 * Exercises machines that act on the world around them rather than on recipes: generators, power
 * cubes, multi-block towers, weather, item pulling, food processing, harvesting, lights and a
 * screen. Blocks are placed either directly through TestWorld or by placeItem, which uses a held
 * item on the top face of the block below, the way a player does. Menus are opened with an empty
 * hand and their buttons pressed. After ticking the level, each test reads inventories, state
 * values, block-state properties, redstone signals and entities to confirm the job ran, ran for
 * the expected number of ticks, or was refused.
 */
package sonar.calculator.mod.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.phys.AABB;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.item.StackEnergy;
import sonar.calculator.mod.world.CalculatorLeavesBlock;

/** The generators, power cubes, towers and the other world machines, placed, used and ticked through the host. */
class WorldMachineJobsTest {
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();

	/** Right-clicks the top of a stone block below pos with the item, as a player places a block. */
	private InteractionResult placeItem(String id, BlockPos pos) {
		// Stone is added below only when that spot is air, so placing on top of a machine keeps
		// the machine.
		if (world.level.m_8055_(pos.m_7495_()).m_60795_())
			world.level.m_46597_(pos.m_7495_(), Blocks.f_50069_.m_49966_());
		player.m_21008_(InteractionHand.MAIN_HAND, CalculatorContent.stack(id, 1));
		return world.use(player, pos.m_7495_(), Direction.UP);
	}

	private String blockId(BlockPos pos) {
		return MachineBlockEntity.blockId(world.level.m_8055_(pos));
	}

	private MachineMenu openMenu(BlockPos pos) {
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		assertTrue(world.use(player, pos, Direction.UP).m_19077_());
		return (MachineMenu) player.f_36096_;
	}

	private ItemEntity drop(ItemStack stack, BlockPos pos) {
		// Spawns the stack at the centre of the block, 0.2 above its floor.
		ItemEntity entity = new ItemEntity(world.level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5, stack);
		world.level.m_7967_(entity);
		return entity;
	}

	/**
	 * Sums the item over every slot, so the test does not depend on which slot a machine fills.
	 */
	private static int count(MachineBlockEntity machine, Item item) {
		int count = 0;
		for (int slot = 0; slot < machine.inventory.getSlots(); slot++)
			if (machine.inventory.getStackInSlot(slot).m_150930_(item))
				count += machine.inventory.getStackInSlot(slot).m_41613_();
		return count;
	}

	private static int nutrition(ItemStack module) {
		return module.m_41783_().m_128451_("hunger");
	}

	@Test
	void powerCubeBurnsFuelChargesItsItemAndTakesEnergyFromCreativeCube() {
		MachineBlockEntity cube = world.machine(world.place("powercube", world.at(1, 0, 1)));
		ItemStack calculator = CalculatorContent.stack("calculator", 1);
		// Slot 0 holds the item to charge and slot 1 the fuel.
		assertTrue(cube.inventory.insertItem(0, calculator, false).m_41619_());
		assertTrue(cube.inventory.insertItem(1, new ItemStack(Items.f_42451_, 2), false).m_41619_());
		world.tick(1);
		// One redstone gives 1000, of which 4 a tick go into the calculator.
		assertEquals(1, cube.inventory.getStackInSlot(1).m_41613_());
		assertEquals(996, cube.getEnergyStored());
		assertEquals(4, StackEnergy.get(cube.inventory.getStackInSlot(0)));
		// The creative cube goes right beside the power cube so that it can feed it.
		world.place("creativepowercube", world.at(2, 0, 1));
		world.tick(1);
		// The second redstone, then 400 from the creative cube, less 4 for the calculator.
		assertEquals(996 + 1000 + 400 - 4, cube.getEnergyStored());
		assertEquals(8, StackEnergy.get(cube.inventory.getStackInSlot(0)));
	}

	@Test
	void turningTheCrankGeneratesUntilTheTurnEnds() {
		BlockPos generator = world.place("handcrankedgenerator", world.at(1, 0, 1));
		// Placing on a machine needs sneaking, else its menu opens.
		player.m_20260_(true);
		// The handle is placed on top of the generator.
		assertTrue(placeItem("crankhandle", generator.m_7494_()).m_19077_());
		player.m_20260_(false);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// Using the handle with an empty hand starts a turn and returns CONSUME.
		assertEquals(InteractionResult.CONSUME, world.use(player, generator.m_7494_(), Direction.NORTH));
		world.tick(40);
		// A 36-tick turn yields 20 every second tick.
		assertEquals(18 * 20, world.machine(generator).getEnergyStored());
		world.tick(20);
		// Twenty more ticks add nothing, because the turn has ended and no new use started it
		// again.
		assertEquals(18 * 20, world.machine(generator).getEnergyStored());
	}

	@Test
	void lightningStrikesTheMastAndItsWeatherStationAddsToTheBurst() {
		BlockPos mast = world.at(1, 1, 1);
		// The mast goes in at height 1, with its parts filling heights 2 to 4.
		assertTrue(placeItem("conductormast", mast).m_19077_());
		placeItem("weatherstation", world.at(4, 1, 1));
		placeItem("transmitter", world.at(1, 1, 4));
		for (int y = 1; y <= 3; y++)
			assertEquals("conductormastblock", blockId(mast.m_6630_(y)));
		// The weather station and transmitter are towers too, each with a part block above its
		// base.
		assertEquals("weatherstationblock", blockId(world.at(4, 2, 1)));
		assertEquals("transmitterblock", blockId(world.at(1, 2, 4)));
		MachineBlockEntity machine = world.machine(mast);
		world.tick(1);
		// One transmitter takes 135 off the 1500 base delay.
		int delay = machine.getStateValue("lightningDelay");
		assertTrue(delay >= 1365 && delay < 1665, "delay " + delay);
		// One tick has already passed, so delay - 2 more ticks stop just short of the strike.
		world.tick(delay - 2);
		assertEquals(0, machine.getEnergyStored());
		world.tick(1);
		// The bolt is visual only and lands at mast height 5, just above the top part.
		assertTrue(world.level.entities().stream().anyMatch(entity -> entity instanceof LightningBolt bolt && bolt.visualOnly() && entity.m_20183_().equals(mast.m_6630_(4))));
		// (100000 / 200 + 10000 / 200 for the station) * 4 a tick, for 200 ticks.
		assertEquals(2200, machine.getStateValue("strikeRate"));
		assertEquals(90, world.machine(world.at(4, 1, 1)).getStateValue("angle"));
		world.tick(300);
		// The 300 ticks cover the whole 200-tick burst: 200 * 2200 = 440000.
		assertEquals(200 * 2200, machine.getEnergyStored());
	}

	@Test
	void locatorOnAStableStructureOfPlugsGeneratesForItsOwner() {
		BlockPos locator = world.place("calculatorlocator", world.at(3, 1, 3));
		for (int x = -2; x <= 2; x++)
			for (int z = -2; z <= 2; z++) {
				BlockPos pos = locator.m_7918_(x, 0, z);
				// In the 5x5 around the locator, the four corners and the locator itself are
				// skipped.
				if (Math.abs(x) == 2 && Math.abs(z) == 2 || x == 0 && z == 0)
					continue;
				world.place("purifiedobsidian", pos.m_7495_());
				// The outer ring becomes obsidian walls. The inner ring becomes eight plugs, each
				// with a flawless diamond, all standing on obsidian.
				if (Math.abs(x) == 2 || Math.abs(z) == 2)
					world.place("purifiedobsidian", pos);
				else
					world.machine(world.place("calculatorplug", pos)).inventory.insertItem(0, CalculatorContent.stack("flawlessdiamond", 1), false);
			}
		ItemStack module = CalculatorContent.stack("locatormodule", 1);
		player.m_21008_(InteractionHand.MAIN_HAND, module);
		// The module is used once before it is inserted. The owner check below expects the
		// player's name.
		player.f_8941_.m_6261_(player, world.level, module, InteractionHand.MAIN_HAND);
		MachineBlockEntity machine = world.machine(locator);
		assertTrue(machine.inventory.insertItem(1, module, false).m_41619_());
		world.tick(2);
		assertEquals(1, machine.getStateValue("size"));
		assertEquals(8, machine.getStateValue("stability"));
		assertEquals(player.m_36316_().getName(), machine.state.m_128461_("owner"));
		// The plug at (1, 0, 1) relative to the locator shows the ACTIVE property.
		assertTrue(world.level.m_8055_(locator.m_7918_(1, 0, 1)).m_61143_(MachineBlock.ACTIVE));
		// Size 1 with 8 stable plugs of 9 gives 1000 a tick.
		assertEquals(2000, machine.getEnergyStored());
	}

	@Test
	void fullBuffersStopGenerationAndKeepTheFuel() {
		MachineBlockEntity mast = world.machine(world.place("conductormast", world.at(1, 0, 1)));
		// A mast already full of energy must not start its countdown.
		mast.energy.setEnergy(mast.energy.getMaxEnergyStored());
		MachineBlockEntity cube = world.machine(world.place("powercube", world.at(4, 0, 1)));
		// 500 short of the 50000 capacity that the screen test reads from a power cube.
		cube.energy.setEnergy(49_500);
		cube.inventory.insertItem(1, new ItemStack(Items.f_42451_), false);
		world.tick(5);
		assertEquals(0, mast.getStateValue("lightningDelay"));
		assertEquals(0, mast.getStateValue("lightningTimer"));
		// 1000 from a redstone does not fit in the 500 left.
		assertEquals(1, cube.inventory.getStackInSlot(1).m_41613_());
		assertEquals(49_500, cube.getEnergyStored());
	}

	@Test
	void towersAndCranksThatCannotStandAreRefused() {
		BlockPos mast = world.at(1, 1, 1);
		// Stone at height 3 blocks the mast's top part.
		world.level.m_46597_(mast.m_6630_(2), Blocks.f_50069_.m_49966_());
		assertEquals(InteractionResult.FAIL, placeItem("conductormast", mast));
		// Neither the base nor the first part was left behind, and the held mast was not spent.
		assertTrue(world.level.m_8055_(mast).m_60795_() && world.level.m_8055_(mast.m_6630_(1)).m_60795_());
		assertEquals(1, player.m_21205_().m_41613_());
		// On plain stone rather than a generator, the crank handle is refused.
		assertEquals(InteractionResult.FAIL, placeItem("crankhandle", world.at(3, 1, 1)));
		assertTrue(world.level.m_8055_(world.at(3, 1, 1)).m_60795_());
	}

	@Test
	void weatherControllerPoweredByTheRainSensorStopsTheRain() {
		BlockPos controller = world.place("weathercontroller", world.at(1, 0, 1));
		BlockPos sensor = world.place("rainsensor", world.at(2, 0, 1));
		world.place("creativepowercube", world.at(1, 0, 2));
		BlockPos covered = world.place("rainsensor", world.at(4, 0, 4));
		world.level.m_46597_(covered.m_7494_(), Blocks.f_50069_.m_49966_());
		// Button 101 picks rain; the target stays off.
		assertTrue(openMenu(controller).m_6366_(player, 101));
		// Starts rain for 6000 ticks, with no thunder.
		world.level.m_8606_(0, 6000, true, false);
		world.tick(50);
		// The sensor open to the sky gives full power, 15. The one under stone gives 0.
		assertEquals(15, world.level.m_277086_(sensor, Direction.WEST));
		assertEquals(0, world.level.m_277086_(covered, Direction.WEST));
		// The controller records weather type 1 and starts a run while it is raining.
		assertTrue(world.level.m_46471_() && world.machine(controller).getStateValue("weatherType") == 1);
		assertTrue(world.machine(controller).progress > 0);
		// The rain stops after the 100-tick run and takes 80 ticks to clear.
		world.tick(220);
		assertFalse(world.level.m_46471_());
		assertEquals(0, world.level.m_277086_(sensor, Direction.WEST));
	}

	@Test
	void magneticFluxPullsItemsPastItsFilterIntoTheChestBelow() {
		MachineBlockEntity chest = world.machine(world.place("reinforcedchest", world.at(1, 0, 1)));
		BlockPos flux = world.place("magneticflux", world.at(1, 1, 1));
		// The filter slot holds one item of the same kind as the sticks.
		world.machine(flux).inventory.insertItem(0, new ItemStack(Items.f_42398_), false);
		ItemEntity diamonds = drop(new ItemStack(Items.f_42415_, 3), world.at(5, 1, 1));
		ItemEntity sticks = drop(new ItemStack(Items.f_42398_, 2), world.at(1, 1, 5));
		world.tick(40);
		assertTrue(diamonds.m_213877_());
		assertEquals(3, count(chest, Items.f_42415_));
		// By default the filter blocks its item: the diamonds are pulled into the chest and the
		// filtered item stays on the ground.
		assertFalse(sticks.m_213877_());
		// Button 10 turns the filter into a whitelist.
		assertTrue(openMenu(flux).m_6366_(player, 10));
		world.tick(40);
		// As a whitelist, the filter now lets the two filtered items through.
		assertEquals(2, count(chest, Items.f_42398_));
	}

	@Test
	void hungerProcessorTurnsFoodIntoPointsAndChargesOnlyThePointsItHas() {
		BlockPos processor = world.place("hungerprocessor", world.at(1, 0, 1));
		MachineBlockEntity machine = world.machine(processor);
		// Slot 0 takes food and slot 1 the module being charged.
		assertTrue(machine.inventory.insertItem(0, CalculatorContent.stack("pear", 1), false).m_41619_());
		assertTrue(machine.inventory.insertItem(1, CalculatorContent.stack("hungermodule", 1), false).m_41619_());
		world.tick(1);
		// A pear is worth 12; the module takes 4 a tick.
		assertEquals(8, machine.getStateValue("points"));
		assertEquals(4, nutrition(machine.inventory.getStackInSlot(1)));
		world.tick(2);
		machine.inventory.insertItem(0, CalculatorContent.stack("broccoli", 1), false);
		world.tick(2);
		assertEquals(0, machine.getStateValue("points"));
		// After three ticks, all 12 of the pear's points are in the module. The broccoli lifts it
		// to 13 and leaves no points, so the module never gets more than the points held.
		assertEquals(13, nutrition(machine.inventory.getStackInSlot(1)));
		player.m_20260_(true);
		player.m_21008_(InteractionHand.MAIN_HAND, CalculatorContent.stack("amethystpiping", 1));
		// A sneaking use of the piping on the east face places a pipe east of the processor,
		// connected on its west side.
		world.use(player, processor, Direction.EAST);
		assertTrue(world.level.m_8055_(processor.m_122029_()).m_61143_(PipeBlock.f_55154_.get(Direction.WEST)));
	}

	@Test
	void assimilatorsHarvestReadyLeavesAboveTheirLogColumn() {
		MachineBlockEntity stone = world.machine(world.place("stoneassimilator", world.at(1, 0, 1)));
		MachineBlockEntity algorithm = world.machine(world.place("algorithmassimilator", world.at(8, 0, 1)));
		stone.inventory.insertItem(0, CalculatorContent.stack("hungermodule", 1), false);
		for (MachineBlockEntity machine : new MachineBlockEntity[] { stone, algorithm }) {
			// The column of the mod's own logs stands behind the machine, which faces north.
			for (int y = 0; y < 3; y++)
				world.level.m_46597_(machine.m_58899_().m_7918_(0, y, 1), CalculatorContent.block(machine == stone ? "amethystlog" : "pearlog").m_49966_());
			String leaves = machine == stone ? "amethystleaves" : "pearleaves";
			world.level.m_46597_(machine.m_58899_().m_7918_(1, 3, 1), CalculatorContent.block(leaves).m_49966_().m_61124_(CalculatorLeavesBlock.GROWTH, CalculatorLeavesBlock.LeafGrowth.READY));
		}
		// The algorithm assimilator's pear appears between tick 30 and tick 32.
		world.tick(30);
		assertEquals(0, count(algorithm, CalculatorContent.item("pear")));
		world.tick(2);
		assertEquals(1, count(algorithm, CalculatorContent.item("pear")));
		// The stone assimilator feeds 1 hunger into its module.
		assertEquals(1, nutrition(stone.inventory.getStackInSlot(0)));
		// Harvesting sets the leaves back to FRESH.
		assertEquals(CalculatorLeavesBlock.LeafGrowth.FRESH, world.level.m_8055_(stone.m_58899_().m_7918_(1, 3, 1)).m_61143_(CalculatorLeavesBlock.GROWTH));
	}

	@Test
	void lanternsGiveLightAndTheScarecrowStandsAsATower() {
		BlockPos lantern = world.place("lantern", world.at(1, 0, 1));
		BlockPos gas = world.place("gaslanternoff", world.at(3, 0, 1));
		assertEquals(15, world.level.m_8055_(lantern).m_60791_());
		// The unfuelled gas lantern gives no light, while the plain lantern gives 15.
		assertEquals(0, world.level.m_8055_(gas).m_60791_());
		world.machine(gas).inventory.insertItem(0, new ItemStack(Items.f_42398_), false);
		world.tick(1);
		// Fuel switches the lantern to its lit block, which gives full light.
		assertEquals("gaslanternon", blockId(gas));
		assertEquals(15, world.level.m_8055_(gas).m_60791_());
		BlockPos scarecrow = world.at(5, 1, 1);
		assertTrue(placeItem("scarecrow", scarecrow).m_19077_());
		assertEquals("scarecrowblock", blockId(scarecrow.m_6630_(1)));
		assertEquals("scarecrowblock", blockId(scarecrow.m_6630_(2)));
		// The top scarecrow block reports the base as its controller.
		assertEquals(world.machine(scarecrow), world.machine(scarecrow.m_6630_(2)).controller());
		world.tick(5);
		// Grow reads 5 after the five ticks.
		assertEquals(5, world.machine(scarecrow).getStateValue("Grow"));
	}

	@Test
	void calculatorScreenShowsTheEnergyOfTheMachineBehindIt() {
		BlockPos cube = world.place("powercube", world.at(1, 0, 1));
		world.machine(cube).inventory.insertItem(1, new ItemStack(Items.f_42451_), false);
		player.m_20260_(true);
		player.m_21008_(InteractionHand.MAIN_HAND, CalculatorContent.stack("calculatorscreen", 1));
		// A sneaking use on the cube's east face places the screen there.
		world.use(player, cube, Direction.EAST);
		assertEquals("calculatorscreenblock", blockId(cube.m_122029_()));
		world.tick(1);
		// The screen mirrors the cube behind it: 1000 from the one fuel item, out of a 50000
		// capacity.
		assertEquals(1000, world.machine(cube.m_122029_()).getStateValue("latestEnergy"));
		assertEquals(50_000, world.machine(cube.m_122029_()).getStateValue("latestMax"));
		// A survival player breaking the screen gets the screen item back.
		assertTrue(world.player().f_8941_.m_9280_(cube.m_122029_()));
		assertEquals(1, world.level.m_45976_(ItemEntity.class, new AABB(cube.m_122029_()).m_82400_(2.0D)).stream().filter(entity -> entity.m_32055_().m_150930_(CalculatorContent.item("calculatorscreen"))).mapToInt(entity -> entity.m_32055_().m_41613_()).sum());
	}
}
