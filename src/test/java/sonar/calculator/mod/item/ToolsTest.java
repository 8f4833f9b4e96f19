/*
 * Checks the mod's tools and a few plain items in a TestWorld. It covers sword damage and wear,
 * the wrench, sickle and obsidian key on blocks, seeds, the calculator screen on a power cube,
 * fuel burn times and circuit item creation. hold puts a fresh stack in the player's selected
 * slot, and each use or attack goes through the player so the item's own handlers run. Block
 * results are read back from the level, and item results from the player's inventory or from
 * dropped entities.
 */
package sonar.calculator.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.ForgeHooks;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.item.misc.CircuitItem;
import sonar.calculator.mod.world.CalculatorLeavesBlock;

/** Tools, wrench, sickle and obsidian key, seeds, the calculator screen, fuels and circuits. */
class ToolsTest {
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();

	private ItemStack hold(String id, int count) {
		ItemStack stack = CalculatorContent.stack(id, count);
		player.m_150109_().m_6836_(player.m_150109_().f_35977_, stack);
		return stack;
	}

	@Test
	void swordsHitByTheirConfiguredDamageFireDiamondBurnsAndEndforgedNeverWears() {
		ServerPlayer target = world.player();
		ItemStack fire = hold("firediamondsword", 1);
		player.m_5706_(target);
		// Base 1, sword 3 and fire diamond's damage 7.
		assertEquals(9, target.m_21223_());
		assertTrue(target.m_6060_());
		// The hit costs the sword 1 durability.
		assertEquals(1, fire.m_41773_());
		// Health goes back to 20 before the second sword's hit.
		target.m_21153_(20);
		ItemStack endforged = hold("endforgedsword", 1);
		player.m_5706_(target);
		// The endforged sword's hit takes all 20 health.
		assertEquals(0, target.m_21223_());
		assertEquals(0, endforged.m_41773_());
		// The endforged sword takes no wear and is not damageable at all.
		assertFalse(endforged.m_41763_());
	}

	@Test
	void wrenchPacksAMachineSickleHarvestsLeavesAndKeyBreaksObsidian() {
		BlockPos machine = world.place("stoneseparator", world.at(1, 0, 1));
		hold("wrench", 1);
		player.m_20260_(true);
		// Sneak-use with the wrench picks up the machine.
		assertEquals(InteractionResult.CONSUME, world.use(player, machine, Direction.UP));
		player.m_20260_(false);
		assertTrue(world.level.m_46859_(machine));
		// The machine comes back as an item in inventory slot 1.
		assertTrue(player.m_150109_().m_8020_(1).m_150930_(CalculatorContent.item("stoneseparator")));

		BlockPos leaves = world.place("pearleaves", world.at(3, 0, 1));
		// The leaves are set to MATURED so the sickle has something to harvest.
		world.level.m_46597_(leaves, world.level.m_8055_(leaves).m_61124_(CalculatorLeavesBlock.GROWTH, CalculatorLeavesBlock.LeafGrowth.MATURED));
		hold("sickle", 1);
		world.use(player, leaves, Direction.UP);
		// The harvest resets growth to FRESH and puts a pear in inventory slot 2.
		assertEquals(CalculatorLeavesBlock.LeafGrowth.FRESH, world.level.m_8055_(leaves).m_61143_(CalculatorLeavesBlock.GROWTH));
		assertTrue(player.m_150109_().m_8020_(2).m_150930_(CalculatorContent.item("pear")));

		BlockPos obsidian = world.at(5, 0, 1);
		world.level.m_46597_(obsidian, Blocks.f_50080_.m_49966_());
		ItemStack key = hold("obsidiankey", 1);
		world.use(player, obsidian, Direction.UP);
		assertTrue(world.level.m_46859_(obsidian));
		// Breaking obsidian costs the key 1 durability and drops an obsidian item entity.
		assertEquals(1, key.m_41773_());
		assertTrue(world.level.entities().stream().anyMatch(entity -> entity instanceof ItemEntity item && item.m_32055_().m_150930_(Items.OBSIDIAN)));
	}

	@Test
	void seedsPlantOnFarmlandAndTheScreenGoesOnAnEnergySide() {
		BlockPos farmland = world.at(1, 0, 1);
		world.level.m_46597_(farmland, Blocks.f_50093_.m_49966_());
		hold("prunaeseeds", 1);
		// Prunae seeds do nothing on farmland, so the use passes.
		assertEquals(InteractionResult.PASS, world.use(player, farmland, Direction.UP));
		ItemStack seeds = hold("broccoliseeds", 2);
		world.use(player, farmland, Direction.UP);
		// Broccoli seeds plant a crop above the farmland and use up one seed, 2 to 1.
		assertTrue(world.level.m_8055_(farmland.m_7494_()).m_60713_(CalculatorContent.block("cropbroccoli")));
		assertEquals(1, seeds.m_41613_());

		BlockPos cube = world.place("powercube", world.at(4, 0, 1));
		hold("calculatorscreen", 1);
		// Sneaking, as a plain right-click opens the cube's menu.
		player.m_20260_(true);
		// Using the cube's east face places the screen block on the east side facing east, and the
		// screen item is used up.
		world.use(player, cube, Direction.EAST);
		assertEquals(Direction.EAST, world.level.m_8055_(cube.m_121945_(Direction.EAST)).m_61143_(BlockStateProperties.f_61374_));
		assertTrue(world.level.m_8055_(cube.m_121945_(Direction.EAST)).m_60713_(CalculatorContent.block("calculatorscreenblock")));
		assertTrue(player.m_21205_().m_41619_());
	}

	@Test
	void fuelsBurnByTheirTimeAndCircuitsExistOnlyForTheirSuffixes() {
		for (var fuel : List.of(List.of("coaldust", 1000), List.of("firecoal", 25000), List.of("firediamond", 160000)))
			assertEquals(fuel.get(1), ForgeHooks.getBurnTime(CalculatorContent.stack((String) fuel.get(0), 1), RecipeType.f_44108_));
		// circuitdirty_13 is registered as a CircuitItem.
		assertInstanceOf(CircuitItem.class, CalculatorContent.item("circuitdirty_13"));
		// Suffix 0 is accepted.
		assertInstanceOf(CircuitItem.class, ItemFactory.create("circuitboard_0"));
		// Suffix 14 is out of range and rejected.
		assertThrows(IllegalArgumentException.class, () -> ItemFactory.create("circuitboard_14"));
		// A suffix that is not a number fails when parsed.
		assertThrows(NumberFormatException.class, () -> ItemFactory.create("circuitdamaged_x"));
	}
}
