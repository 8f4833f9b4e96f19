/*
 * Runs each recipe machine end to end: a machine is placed or reused, opened with an empty hand,
 * and filled by carrying stacks onto menu slots. The level is then ticked and the output slots,
 * energy, progress and item tags are checked. put works like a cursor click and clears the cursor
 * afterwards, returning whatever the slot refused, so a caller can assert rejection. Energy
 * figures come from fuel in slot 1, or from a creative cube next door, less the cost of each run.
 * The last tests cover the JSON recipe serializer's error messages, and machines that sit idle for
 * want of a recipe, room or energy.
 */
package sonar.calculator.mod.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.recipe.RecipeContent;

/** The recipe machines, opened by right-click, filled through their menus and ticked by the level. */
class RecipeMachinesTest {
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();

	/** Places the machine if the spot is empty, right-clicks it with an empty hand and returns the menu it opened. */
	private MachineMenu open(String id, BlockPos pos) {
		// The machine is placed only when the spot is air, so a test can reopen a machine it has
		// already filled.
		if (world.level.m_8055_(pos).m_60795_())
			world.place(id, pos);
		// An empty hand makes the use open the menu instead of applying an item.
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		assertTrue(world.use(player, pos, Direction.UP).m_19077_(), id);
		return (MachineMenu) player.f_36096_;
	}

	/** Carries a stack onto a menu slot and clicks; returns what the slot left on the cursor. */
	private ItemStack put(MachineMenu menu, int slot, ItemStack stack) {
		menu.m_142503_(stack);
		menu.m_150399_(slot, 0, ClickType.PICKUP, player);
		ItemStack left = menu.m_142621_();
		// Clearing the cursor keeps a refused stack from carrying over into the next put.
		menu.m_142503_(ItemStack.f_41583_);
		return left;
	}

	private static ItemStack stack(String id, int count) {
		return CalculatorContent.stack(id, count);
	}

	private static void assertStack(Item item, int count, ItemStack actual) {
		assertTrue(actual.m_150930_(item) && actual.m_41613_() == count, actual.toString());
	}

	@Test
	void furnaceSmeltsAndAChamberRestoresACircuitUnlessPaused() {
		BlockPos furnacePos = world.at(2, 0, 1), chamberPos = world.at(4, 0, 1);
		MachineMenu menu = open("reinforcedfurnace", furnacePos);
		put(menu, 0, new ItemStack(Items.f_42594_));
		put(menu, 1, new ItemStack(Items.f_42413_));
		MachineBlockEntity furnace = world.machine(furnacePos);
		// Button 0 pauses the furnace, so 20 ticks pass with progress still 0. The second press
		// resumes it before the chamber is filled.
		assertTrue(menu.m_6366_(player, 0));
		world.tick(20);
		assertEquals(0, furnace.progress);
		assertTrue(menu.m_6366_(player, 0));
		menu = open("restorationchamber", chamberPos);
		put(menu, 0, stack("circuitdirty_3", 1));
		put(menu, 1, new ItemStack(Items.f_42413_));
		world.tick(1001);
		// Coal gives 2000; one smelt costs 500, one restoration 1000.
		assertTrue(furnace.inventory.getStackInSlot(0).m_41619_());
		assertStack(Items.STONE, 1, furnace.inventory.getStackInSlot(2));
		assertEquals(1500, furnace.getEnergyStored());
		MachineBlockEntity chamber = world.machine(chamberPos);
		assertTrue(chamber.inventory.getStackInSlot(0).m_41619_());
		assertStack(CalculatorContent.item("circuitboard_3"), 1, chamber.inventory.getStackInSlot(2));
		assertTrue(chamber.inventory.getStackInSlot(2).m_41783_().m_128441_("Stable"));
		assertEquals(1000, chamber.getEnergyStored());
	}

	@Test
	void upgradesSpeedUpSaveEnergyTransferAndVoid() {
		BlockPos pos = world.place("precisionchamber", world.at(2, 0, 1));
		world.place("reinforcedchest", world.at(3, 0, 1));
		// Using the chamber with each stack of 16 upgrades installs it. The menu is opened only
		// after all four kinds are in.
		for (String upgrade : List.of("speedupgrade", "energyupgrade", "transferupgrade", "voidupgrade")) {
			player.m_21008_(InteractionHand.MAIN_HAND, stack(upgrade, 16));
			world.use(player, pos, Direction.UP);
		}
		MachineMenu menu = open("precisionchamber", pos);
		put(menu, 0, stack("largeamethyst", 2));
		put(menu, 1, new ItemStack(Items.f_42413_, 8));
		world.tick(40);
		MachineBlockEntity chamber = world.machine(pos);
		// With sixteen speed upgrades, one run takes 8 ticks.
		assertEquals(8, chamber.processTime);
		// Two runs at 5000 each: sixteen energy upgrades cancel the cost of sixteen speed upgrades.
		assertEquals(8 * 2000 - 2 * 5000, chamber.getEnergyStored());
		// Slots 0 to 3 hold inputs, fuel and outputs, and all of them end up empty: inputs and
		// fuel used up, outputs moved to the chest or voided.
		for (int slot = 0; slot < 4; slot++)
			assertTrue(chamber.inventory.getStackInSlot(slot).m_41619_(), "slot " + slot);
		// Void: no small amethyst at all; transfer: the shards went into the chest.
		MachineBlockEntity chest = world.machine(world.at(3, 0, 1));
		assertStack(CalculatorContent.item("shardamethyst"), 4, chest.inventory.getStackInSlot(0));
		assertTrue(chest.inventory.getStackInSlot(1).m_41619_());
	}

	@Test
	void dockingStationCraftsWithTheCalculatorMountedByRightClick() {
		BlockPos pos = world.place("dockingstation", world.at(2, 0, 1));
		// Using the dock with no calculator mounted opens no menu.
		world.use(player, pos, Direction.UP);
		assertFalse(player.f_36096_ instanceof MachineMenu);
		player.m_21008_(InteractionHand.MAIN_HAND, stack("scientificcalculator", 1));
		// This second use mounts the held calculator and takes it from the hand. Only then does
		// the third use open the menu.
		world.use(player, pos, Direction.UP);
		assertTrue(player.m_21205_().m_41619_());
		MachineMenu menu = open("dockingstation", pos);
		put(menu, 0, new ItemStack(Items.f_42451_));
		put(menu, 1, new ItemStack(Items.f_42416_));
		put(menu, 4, new ItemStack(Items.f_42413_));
		world.tick(10);
		MachineBlockEntity dock = world.machine(pos);
		assertStack(CalculatorContent.item("redstoneingot"), 1, dock.inventory.getStackInSlot(5));
		assertTrue(dock.inventory.getStackInSlot(0).m_41619_() && dock.inventory.getStackInSlot(1).m_41619_());
		// The fuel's 2000, less 10 spent on the single craft.
		assertEquals(2000 - 10, dock.getEnergyStored());
	}

	@Test
	void atomicCalculatorAndDynamicCalculatorInItsFrameCraft() {
		MachineMenu menu = open("atomiccalculator", world.at(0, 0, 1));
		put(menu, 0, new ItemStack(Items.f_42451_));
		put(menu, 1, new ItemStack(Items.f_42416_));
		put(menu, 2, new ItemStack(Items.f_42416_));
		world.tick(2);
		assertStack(CalculatorContent.item("scientificcalculator"), 1, world.machine(world.at(0, 0, 1)).inventory.getStackInSlot(3));
		// A 7x7x7 shell of flawless glass, its top face still open, with the calculator in the middle of its north face.
		BlockPos centre = world.at(4, 3, 5), top = centre.m_7918_(0, 3, 0), pos = centre.m_7918_(0, 0, -3);
		for (int x = -3; x <= 3; x++)
			for (int y = -3; y <= 3; y++)
				for (int z = -3; z <= 3; z++)
					if ((Math.abs(x) == 3 || Math.abs(y) == 3 || Math.abs(z) == 3) && !centre.m_7918_(x, y, z).equals(top))
						world.place("flawlessglass", centre.m_7918_(x, y, z));
		// Removing the glass at pos lets open place the dynamic calculator there, since open
		// places only into air.
		world.level.m_7471_(pos, false);
		menu = open("dynamiccalculator", pos);
		// null marks slots 2 and 5, which must refuse even the item offered in their place. put
		// returns a non-empty stack exactly at those slots.
		Item[] inputs = { Items.f_42417_, Items.f_42451_, null, Items.f_42451_, Items.f_42416_, null, Items.f_42416_, Items.f_42416_, Items.f_42451_ };
		for (int slot = 0; slot < inputs.length; slot++)
			assertEquals(inputs[slot] == null, !put(menu, slot, new ItemStack(inputs[slot] == null ? Items.f_42417_ : inputs[slot])).m_41619_(), "slot " + slot);
		MachineBlockEntity dynamic = world.machine(pos);
		world.tick(2);
		// With the top face open, the frame is incomplete and slot 9 stays empty.
		assertTrue(dynamic.inventory.getStackInSlot(9).m_41619_());
		// Closing the top completes the shell, and a single tick then crafts.
		world.place("flawlessglass", top);
		world.tick(1);
		// Outputs land in slots 2, 5 and 9; the seven input slots are emptied.
		assertStack(CalculatorContent.item("enrichedgold"), 4, dynamic.inventory.getStackInSlot(2));
		assertStack(CalculatorContent.item("redstoneingot"), 1, dynamic.inventory.getStackInSlot(5));
		assertStack(CalculatorContent.item("scientificcalculator"), 1, dynamic.inventory.getStackInSlot(9));
		for (int slot : new int[] { 0, 1, 3, 4, 6, 7, 8 })
			assertTrue(dynamic.inventory.getStackInSlot(slot).m_41619_(), "slot " + slot);
	}

	@Test
	void atomicMultiplierMakesFourOfAnItemFromSevenCircuits() {
		// The creative cube beside the multiplier supplies its energy, so no fuel slot is needed.
		world.place("creativepowercube", world.at(3, 0, 1));
		MachineMenu menu = open("atomicmultiplier", world.at(2, 0, 1));
		put(menu, 0, new ItemStack(Items.f_42415_));
		// Circuit boards 1 to 7 go into slots 1 to 7, with the item to multiply in slot 0.
		for (int slot = 1; slot < 8; slot++)
			put(menu, slot, stack("circuitboard_" + slot, 1));
		world.tick(1001);
		MachineBlockEntity multiplier = world.machine(world.at(2, 0, 1));
		assertStack(Items.f_42415_, 4, multiplier.inventory.getStackInSlot(8));
		for (int slot = 0; slot < 8; slot++)
			assertTrue(multiplier.inventory.getStackInSlot(slot).m_41619_(), "slot " + slot);
	}

	@Test
	void analysingChamberAnalysesACircuitIntoItemsAndEnergy() {
		BlockPos pos = world.at(2, 0, 1);
		MachineMenu menu = open("analysingchamber", pos);
		ItemStack circuit = stack("circuitboard_5", 1);
		CompoundTag tag = circuit.m_41784_();
		tag.m_128405_("Energy", 1);
		// The Energy key, Item1 to Item6 and Stable are all set to 1.
		for (int i = 1; i <= 6; i++)
			tag.m_128405_("Item" + i, 1);
		tag.m_128405_("Stable", 1);
		put(menu, 0, circuit);
		world.tick(1);
		MachineBlockEntity chamber = world.machine(pos);
		// The six outputs fill slots 2 to 7 in this order, which the loop pairs with Item1 to
		// Item6.
		List<Item> expected = List.of(Items.f_42416_, Items.f_42417_, Items.f_42415_, Items.EMERALD, CalculatorContent.item("flawlessdiamond"), CalculatorContent.item("enddiamond"));
		for (int i = 0; i < 6; i++)
			assertStack(expected.get(i), 1, chamber.inventory.getStackInSlot(i + 2));
		// Energy 1 on the circuit yields 1000 stored energy.
		assertEquals(1000, chamber.getEnergyStored());
		CompoundTag analysed = chamber.inventory.getStackInSlot(0).m_41783_();
		// After analysis the circuit keeps Stable at 1, gains Analysed, and loses its Item and
		// Energy keys.
		assertTrue(analysed.m_128471_("Analysed") && analysed.m_128451_("Stable") == 1 && !analysed.m_128441_("Item1") && !analysed.m_128441_("Energy"));
	}

	@Test
	void starchExtractorBurnsFuelOnceItsItemsAreWorthEnough() {
		BlockPos pos = world.at(2, 0, 1);
		MachineMenu menu = open("starchextractor", pos);
		// Potatoes go into slot 1 and fuel into slot 0, whose burning waits on the item level.
		put(menu, 1, new ItemStack(Items.POTATO, 3));
		put(menu, 0, new ItemStack(Items.f_42413_));
		world.tick(10);
		MachineBlockEntity extractor = world.machine(pos);
		// Three potatoes are worth 300, short of the 400 a burn needs.
		assertEquals(300, extractor.getStateValue("itemLevel"));
		assertEquals(0, extractor.getEnergyStored());
		// A fourth potato lifts the level past what a burn needs.
		put(menu, 1, new ItemStack(Items.POTATO));
		world.tick(10);
		assertTrue(extractor.inventory.getStackInSlot(0).m_41619_());
		// The check accepts any positive multiple of 40, so the exact tick the burn started does
		// not matter.
		assertTrue(extractor.isActive() && extractor.getEnergyStored() > 0 && extractor.getEnergyStored() % 40 == 0);
	}

	@Test
	void fabricationChamberBuildsFromConnectedStorageAndShiftClicksItsProductOut() {
		// Two storage chambers at x 2 and 3 hold the circuit boards, and the fabrication chamber
		// at x 1 sits next to the first.
		MachineMenu menu = open("storagechamber", world.at(2, 0, 1));
		put(menu, 0, stack("circuitboard", 2));
		menu = open("storagechamber", world.at(3, 0, 1));
		put(menu, 1, stack("circuitboard_1", 1));
		BlockPos pos = world.at(1, 0, 1);
		menu = open("fabricationchamber", pos);
		// Button FABRICATION_BUTTON_BASE selects a target and button 10 is pressed after it. Both
		// presses must be accepted.
		assertTrue(menu.m_6366_(player, MachineMenu.FABRICATION_BUTTON_BASE));
		assertTrue(menu.m_6366_(player, 10));
		world.tick(250);
		ItemStack product = world.machine(pos).inventory.getStackInSlot(0);
		assertStack(CalculatorContent.item("calculatorassembly"), 1, product);
		// Both storage slots end up empty: the build consumed the connected chambers' stock.
		assertTrue(world.machine(world.at(2, 0, 1)).inventory.getStackInSlot(0).m_41619_());
		assertTrue(world.machine(world.at(3, 0, 1)).inventory.getStackInSlot(1).m_41619_());
		// The selected target, shown after the player slots, matches the product but must not swallow it.
		menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
		assertTrue(world.machine(pos).inventory.getStackInSlot(0).m_41619_());
		// Exactly one assembly across the 36 main inventory slots, so the shift-click moved the
		// product once and did not copy it.
		assertEquals(1, IntStream.range(0, 36).map(slot -> player.m_150109_().m_8020_(slot).m_150930_(CalculatorContent.item("calculatorassembly")) ? player.m_150109_().m_8020_(slot).m_41613_() : 0).sum());
	}

	@Test
	void workstationTakesACalculatorShiftClickedFromTheFirstInventoryRow() {
		BlockPos pos = world.at(2, 0, 1);
		MachineMenu menu = open("moduleworkstation", pos);
		// Menu slot 17 is the first slot of the player's top inventory row.
		player.m_150109_().m_6836_(9, stack("flawlesscalculator", 1));
		menu.m_150399_(17, 0, ClickType.QUICK_MOVE, player);
		// The shift-click put the calculator into workstation slot 1.
		ItemStack calculator = world.machine(pos).inventory.getStackInSlot(1);
		assertStack(CalculatorContent.item("flawlesscalculator"), 1, calculator);
		// An item placed on slot 5 sets that module slot's name on the mounted calculator.
		put(menu, 5, new ItemStack(Items.f_42584_));
		assertEquals("Ender", ModuleItems.moduleName(calculator, 5));
	}

	@Test
	void malformedRecipeFilesAreRejectedWithTheirMessage() {
		// The ingredient object is left open, so each case can add a count or nbt field before
		// closing it.
		String dirt = "{\"ingredient\":{\"item\":\"minecraft:dirt\"}";
		Map<String, String> files = Map.of(
				"{\"ingredients\":[" + dirt + ",\"count\":0}]}", "count must be positive",
				"{\"ingredients\":[" + dirt + "}],\"results\":[{\"item\":\"calculator:nothing\"}]}", "Unknown recipe item calculator:nothing",
				"{\"results\":[{\"item\":\"minecraft:dirt\"}]}", "Exactly one of ingredients/input_values is required: calculator:bad",
				"{\"ingredients\":[" + dirt + "}],\"input_values\":[1,1]}", "Exactly one of ingredients/input_values is required: calculator:bad",
				"{\"ingredients\":[" + dirt + "}],\"results\":[{\"item\":\"minecraft:dirt\",\"chance_bound\":9,\"chance_equals\":9}]}", "Invalid integer output probability in calculator:bad",
				"{\"ingredients\":[" + dirt + ",\"nbt\":\"{Broken\"}]}", "Invalid recipe NBT",
				"{\"ingredients\":[" + dirt + "}],\"value\":-1}", "value cannot be negative");
		// Each JSON must make the stone serializer throw JsonSyntaxException with exactly the
		// listed message. The id calculator:bad is used so that messages naming the recipe can be
		// matched.
		files.forEach((json, message) -> assertEquals(message, assertThrows(JsonSyntaxException.class,
				() -> RecipeContent.serializer("stone").m_6729_(new ResourceLocation("calculator", "bad"), JsonParser.parseString(json).getAsJsonObject())).getMessage()));
	}

	@Test
	void noRecipeOrNoRoomResetsAndAMachineShortOfEnergyWaits() {
		BlockPos pos = world.at(2, 0, 1);
		MachineMenu menu = open("stoneseparator", pos);
		MachineBlockEntity separator = world.machine(pos);
		// No fuel yet, so after 20 ticks the input is still there and progress is 0.
		put(menu, 0, new ItemStack(Items.f_41839_));
		world.tick(20);
		assertEquals(0, separator.progress);
		assertStack(Items.f_41839_, 1, separator.inventory.getStackInSlot(0));
		put(menu, 1, new ItemStack(Items.f_42413_));
		world.tick(201);
		// One run gives four outputs and leaves 1500 of the fuel's energy.
		assertStack(Items.f_42753_, 4, separator.inventory.getStackInSlot(2));
		assertEquals(1500, separator.getEnergyStored());
		// Dirt has no recipe; an oak log has one, but its planks do not stack on the birch planks.
		for (Item input : List.of(Items.f_42329_, Items.f_41837_)) {
			put(menu, 0, new ItemStack(input));
			world.tick(5);
			// Each refused input leaves progress at 0, the machine inactive and the energy
			// unchanged.
			assertTrue(separator.progress == 0 && !separator.isActive() && separator.getEnergyStored() == 1500);
			assertStack(input, 1, separator.inventory.getStackInSlot(0));
			// Shift-clicking takes the refused input back out, so the next iteration starts from
			// an empty slot 0.
			menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
		}
	}
}
