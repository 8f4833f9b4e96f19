/*
 * Tests that drive greenhouse machines the way a player would, inside a TestWorld. Each test first
 * calls greenhouse(), which lays the floor, places the machine and opens its menu. put() then
 * fills menu slots by clicking, and the tests press menu buttons and advance ticks. Button 1
 * starts a build and button 2 takes the house down, as the houseState assertions after each press
 * show. Results are read back from the machine's state tag, from its inventory through count(),
 * and from the level's blocks compared with GreenhouseLayouts.
 */
package sonar.calculator.mod.machine.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.environment.GreenhouseLayouts.Kind;
import sonar.calculator.mod.machine.environment.GreenhouseLayouts.Place;

/** Greenhouses built, run and taken down through their menu, and the flawless one fed by a CO2 generator. */
class GreenhouseTest {
	/**
	 * JUnit Jupiter creates a new test instance for each test method by default, so every test
	 * gets its own world and player.
	 */
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();
	/** The machine faces north, so its house runs south. */
	private final BlockPos pos = world.at(20, 1, 20);

	/** A grass floor, the greenhouse on it, and its menu opened by the player standing in front. */
	private MachineBlockEntity greenhouse(String id) {
		// Covers a 25 by 25 square centred under the machine, one block below it; the demolish
		// test later expects this same floor block back under the house.
		for (int x = -12; x <= 12; x++)
			for (int z = -12; z <= 12; z++)
				world.level.m_46597_(pos.m_7918_(x, -1, z), Blocks.f_50440_.m_49966_());
		world.place(id, pos);
		// Stands the player on the machine's x centre, two and a half blocks toward negative z, so
		// the use against the north face reaches the machine's front.
		player.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() - 2.5);
		world.use(player, pos, Direction.NORTH);
		// Callers keep working through the menu this use opened, via player.f_36096_.
		return world.machine(pos);
	}

	/** Puts a stack into a slot as a player does: picked up from the hotbar, put down on the slot. */
	private void put(int slot, ItemStack stack) {
		// put relies on the menu listing the player's hotbar as its last nine slots, so size() - 9
		// is the menu slot for inventory slot 0.
		AbstractContainerMenu menu = player.f_36096_;
		player.m_150109_().m_6836_(0, stack);
		menu.m_150399_(menu.f_38839_.size() - 9, 0, ClickType.PICKUP, player);
		// The second pickup click drops the carried stack onto the slot; if the slot already holds
		// the same item they merge, which is how the refusal test turns 55 stairs into 56.
		menu.m_150399_(slot, 0, ClickType.PICKUP, player);
	}

	private static ItemStack stack(String id, int count) {
		return CalculatorContent.stack(id, count);
	}

	/**
	 * Fills slots 0 to 3 in the Kind order used by assertBuilt; 56 stairs is enough for a basic
	 * build and 55 is one short, which the refusal test sees as requires_stairs.
	 */
	private void basicMaterials(int stairs) {
		put(0, new ItemStack(Items.f_41837_, 18));
		put(1, stack("amethyststairs", stairs));
		put(2, new ItemStack(Items.GLASS, 14));
		put(3, new ItemStack(Items.f_42647_, 30));
	}

	/**
	 * Each Place must hold exactly the block mapped from its kind; the failure message is the
	 * place itself, so a miss names its position.
	 */
	private void assertBuilt(List<Place> layout) {
		Map<Kind, Block> kinds = Map.of(Kind.LOG, Blocks.OAK_LOG, Kind.GLASS, Blocks.f_50058_, Kind.PLANKS, Blocks.OAK_PLANKS, Kind.STAIRS, CalculatorContent.block("amethyststairs"));
		for (Place place : layout)
			assertSame(kinds.get(place.type()), world.level.m_8055_(place.pos()).m_60734_(), place.toString());
	}

	/**
	 * The slot range is inclusive; for example, slots 1 to 3 holding 64, 64 and 55 stairs give
	 * 183.
	 */
	private int count(MachineBlockEntity machine, int from, int to, String id) {
		int count = 0;
		for (int slot = from; slot <= to; slot++)
			if (MachineBlockEntity.itemId(machine.inventory.getStackInSlot(slot)).equals(id))
				count += machine.inventory.getStackInSlot(slot).m_41613_();
		return count;
	}

	@Test
	void basicGreenhouseBuildsPlantsGrowsAndHarvests() {
		MachineBlockEntity house = greenhouse("basicgreenhouse");
		// The chest sits on the machine's front neighbour, which is where the harvested produce is
		// expected to arrive.
		MachineBlockEntity chest = world.machine(world.place("reinforcedchest", pos.m_122012_()));
		chest.inventory.setStackInSlot(0, stack("broccoliseeds", 16));
		basicMaterials(56);
		put(4, stack("electricdiamond", 4));
		// One tick lets the electric diamond in slot 4 charge the machine before the build checks
		// its energy; without that charge the refusal test gets requires_energy.
		world.tick(1);
		assertTrue(player.f_36096_.m_6366_(player, 1));
		// houseState is 0 with no house, 1 while a build is held (refusal test) and 2 once built.
		world.tick(130);
		assertEquals(2, house.state.m_128451_("houseState"));
		assertBuilt(GreenhouseLayouts.basic(pos, Direction.SOUTH, Direction.NORTH));
		// The plot centre is two blocks south, into the house, which runs away from the
		// north-facing machine.
		BlockPos centre = pos.m_5484_(Direction.SOUTH, 2);
		assertSame(Blocks.f_49990_, world.level.m_8055_(centre.m_7495_()).m_60734_());
		assertSame(Blocks.f_50093_, world.level.m_8055_(centre.m_7918_(1, -1, 1)).m_60734_());

		// A lit gas lantern over the plot adds to the carbon; the harvest's produce goes to the chest in front.
		world.machine(world.place("gaslanternoff", centre.m_7494_())).inventory.setStackInSlot(0, new ItemStack(Items.f_42413_));
		// Ticks in steps of 100, for at most 200 rounds, stopping at the first broccoli in chest
		// slots 0 to 80; the next assertion catches a run that timed out.
		for (int ticks = 0; ticks < 20000 && count(chest, 0, 80, "broccoli") == 0; ticks += 100)
			world.tick(100);
		assertTrue(count(chest, 0, 80, "broccoli") > 0);
		// The crop grows above the floor square checked earlier, one step diagonal from the
		// centre.
		assertSame(CalculatorContent.block("cropbroccoli"), world.level.m_8055_(centre.m_7918_(1, 0, 1)).m_60734_());
		assertEquals(1, house.state.m_128451_("lanterns"));
		assertTrue(house.state.m_128451_("carbon") > 0);
	}

	@Test
	void advancedGreenhouseBuildsAndDemolishesIntoItsInventory() {
		MachineBlockEntity house = greenhouse("advancedgreenhouse");
		put(0, new ItemStack(Items.f_41837_, 30));
		put(1, stack("amethyststairs", 64));
		put(2, stack("amethyststairs", 64));
		put(3, stack("amethyststairs", 55));
		put(4, new ItemStack(Items.GLASS, 64));
		put(5, new ItemStack(Items.GLASS, 30));
		put(6, new ItemStack(Items.f_42647_, 42));
		put(7, stack("electricdiamond", 4));
		// The battery slot gives 100000 a tick; the build asks for 349 x 500 up front.
		world.tick(3);
		// The result of this press is not asserted; the houseState check after 360 ticks shows
		// that it was accepted.
		player.f_36096_.m_6366_(player, 1);
		world.tick(360);
		assertEquals(2, house.state.m_128451_("houseState"));
		List<Place> layout = GreenhouseLayouts.advanced(pos, Direction.SOUTH, Direction.NORTH);
		assertBuilt(layout);
		BlockPos corner = pos.m_5484_(Direction.SOUTH, 4).m_7918_(3, -1, 3);
		assertSame(Blocks.f_49990_, world.level.m_8055_(corner).m_60734_());

		// Demolition finishes within one tick, unlike the build.
		player.f_36096_.m_6366_(player, 2);
		world.tick(1);
		assertEquals(0, house.state.m_128451_("houseState"));
		for (Place place : layout)
			assertTrue(world.level.m_8055_(place.pos()).m_60795_(), place.toString());
		// Every material comes back to the slots it was loaded into, with exact counts: 30, 64 +
		// 64 + 55 = 183 stairs, 64 + 30 = 94 glass and 42 planks.
		assertEquals(30, count(house, 0, 0, "minecraft:oak_log"));
		assertEquals(183, count(house, 1, 3, "amethyststairs"));
		assertEquals(94, count(house, 4, 5, "minecraft:glass"));
		assertEquals(42, count(house, 6, 6, "minecraft:oak_planks"));
		// The floor under the house corner is put back to the block greenhouse() laid.
		assertSame(Blocks.f_50440_, world.level.m_8055_(corner).m_60734_());
	}

	@Test
	void flawlessGreenhouseChecksItsStructureAndTakesGasFromTheGenerator() {
		MachineBlockEntity house = greenhouse("flawlessgreenhouse");
		// Two middle sections between two end walls; the house's side columns run west of the machine.
		for (int f = 0; f <= 3; f++)
			for (int h = 0; h <= 3; h++) {
				// f steps toward positive z (south) and h toward negative x (west), giving a 4 by
				// 4 footprint with the machine at h 0, f 0.
				BlockPos column = pos.m_7918_(-h, 0, f);
				boolean end = f == 0 || f == 3;
				world.level.m_46597_(column.m_6630_(2), Blocks.f_50413_.m_49966_());
				if (end)
					world.place("purifiedobsidian", column.m_7495_());
				// Only the side columns h 0 and h 3 get wall blocks at y 0 and 1. Skipping y 0 on
				// the f 0 row leaves the machine's own spot free, and the h 3 spot for the
				// generator.
				for (int y = 0; y <= 1 && (h == 0 || h == 3); y++)
					if (f != 0 || y != 0)
						world.place(end ? "purifiedobsidian" : "flawlessglass", column.m_6630_(y));
			}
		MachineBlockEntity generator = world.machine(world.place("co2generator", pos.m_7918_(-3, 0, 0)));
		generator.inventory.setStackInSlot(0, new ItemStack(Items.f_42413_, 2));
		generator.inventory.setStackInSlot(1, stack("electricdiamond", 1));
		house.inventory.setStackInSlot(0, stack("electricdiamond", 1));
		world.tick(100);
		assertEquals(2, house.state.m_128451_("houseState"));
		// The two middle rows, f 1 and f 2, are the two sections counted here.
		assertEquals(2, house.state.m_128451_("houseSize"));
		assertSame(Blocks.f_50093_, world.level.m_8055_(pos.m_7918_(-1, -1, 1)).m_60734_());
		assertSame(Blocks.f_49990_, world.level.m_8055_(pos.m_7918_(0, -1, 2)).m_60734_());
		// One of the two items in generator slot 0 has been used.
		assertEquals(1, generator.inventory.getStackInSlot(0).m_41613_());
		assertEquals(16, generator.state.m_128451_("gasAdd"));
		// No plants: the carbon comes from the generator alone, 2 x 16 at each of the counts at ticks 60, 80 and 100.
		assertEquals(96, house.state.m_128451_("carbon"));

		// Takes away the block at h 3, f 1, y 1, a flawless glass wall piece; within the next 50
		// ticks the structure check fails on it.
		world.level.m_7471_(pos.m_7918_(-3, 1, 1), false);
		world.tick(50);
		assertEquals(0, house.state.m_128451_("houseState"));
		assertEquals("flawless_glass", house.state.m_128461_("failedReason"));
	}

	@Test
	void buildRefusesMissingMaterialLowEnergyBlockedPlaceAndRedstone() {
		MachineBlockEntity house = greenhouse("basicgreenhouse");
		// Material shortage is reported before energy: the next press, with stairs topped up but
		// no diamond, gives requires_energy.
		basicMaterials(55);
		player.f_36096_.m_6366_(player, 1);
		assertEquals("requires_stairs", house.state.m_128461_("failedReason"));
		put(1, stack("amethyststairs", 1));
		player.f_36096_.m_6366_(player, 1);
		assertEquals("requires_energy", house.state.m_128461_("failedReason"));
		put(4, stack("electricdiamond", 1));
		world.tick(1);
		// Entry 20 of the basic layout is made to hold a block the build will not replace.
		BlockPos blocked = GreenhouseLayouts.basic(pos, Direction.SOUTH, Direction.NORTH).get(20).pos();
		world.level.m_46597_(blocked, Blocks.f_50080_.m_49966_());
		player.f_36096_.m_6366_(player, 1);
		assertEquals("cannot_replace", house.state.m_128461_("failedReason"));
		// failedPos holds the blocked position in the same long form the test derives from it.
		assertEquals(blocked.m_121878_(), house.state.m_128454_("failedPos"));
		assertEquals(0, house.state.m_128451_("houseState"));

		// A redstone signal holds the accepted build until it goes.
		world.level.m_7471_(blocked, false);
		// A redstone source on the machine's front neighbour holds the build.
		world.level.m_46597_(pos.m_122012_(), Blocks.f_50330_.m_49966_());
		player.f_36096_.m_6366_(player, 1);
		world.tick(40);
		assertEquals(1, house.state.m_128451_("houseState"));
		// While held, the build has taken none of the 18 items in slot 0.
		assertEquals(18, house.inventory.getStackInSlot(0).m_41613_());
		world.level.m_7471_(pos.m_122012_(), false);
		world.tick(130);
		assertEquals(2, house.state.m_128451_("houseState"));
	}
}
