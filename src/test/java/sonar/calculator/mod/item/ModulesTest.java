/*
 * Covers item modules used from the player's selected slot in a TestWorld: the locator and hunger
 * modules, the terrain module, the warp module and the jump module. hold charges a fresh module
 * and puts it in that slot. lastMessage reads the newest chat component the player got, which most
 * checks compare to a translation key. Energy costs are read back from the stack, and each test
 * gets its own world and player through the fields.
 */
package sonar.calculator.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.machine.MachineBlockEntity;

/** The locator and nutrition modules, the terrain modules, the warp and jump modules. */
class ModulesTest {
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();

	private ItemStack hold(String id, int energy) {
		ItemStack stack = CalculatorContent.stack(id, 1);
		StackEnergy.receive(stack, energy, energy, false);
		player.m_150109_().m_6836_(player.m_150109_().f_35977_, stack);
		return stack;
	}

	private Component lastMessage() {
		return player.messages().get(player.messages().size() - 1);
	}

	private BlockPos set(BlockPos pos, Block block) {
		world.level.m_46597_(pos, block.m_49966_());
		return pos;
	}

	@Test
	void locatorBindsItsUserAndHungerModuleStoresTheProcessorsFoodPoints() {
		ItemStack locator = hold("locatormodule", 0);
		world.use(player);
		// A plain use binds the locator to the user's profile name and UUID.
		assertEquals(player.m_36316_().getName(), ModuleItems.locatorOwner(locator));
		assertEquals(player.m_20148_(), ModuleItems.locatorOwnerId(locator));

		MachineBlockEntity processor = world.machine(world.place("hungerprocessor", world.at(2, 0, 2)));
		// Slot 0 takes the food and slot 1 the hunger module, and five ticks are enough for the
		// pear's 12 points to reach the module.
		processor.inventory.setStackInSlot(0, CalculatorContent.stack("pear", 1));
		processor.inventory.setStackInSlot(1, CalculatorContent.stack("hungermodule", 1));
		world.tick(5);
		ItemStack module = processor.inventory.getStackInSlot(1);
		assertEquals(12, ModuleItems.getNutrition(module, true));
		// 5000 is more than the module can hold, so the transfer stops at capacity.
		ModuleItems.transferNutrition(module, true, 5000);
		assertEquals(ModuleItems.getNutritionCapacity(module, true), ModuleItems.getNutrition(module, true));
		// With false as the flag, the capacity is 0.
		assertEquals(0, ModuleItems.getNutritionCapacity(module, false));
	}

	@Test
	void terrainModuleCyclesItsBlockAndReplacesOnlyItsPaletteForEnergy() {
		ItemStack module = hold("terrainmodule", 120);
		BlockPos dirt = set(world.at(1, 0, 1), Blocks.f_50493_);
		// Replacing dirt with grass costs 50, taking the module from 120 to 70.
		world.use(player, dirt, Direction.UP);
		assertTrue(world.level.m_8055_(dirt).m_60713_(Blocks.f_50440_));
		assertEquals(70, StackEnergy.get(module));
		player.m_20260_(true);
		// Sneak-use cycles the module's chosen block instead of replacing, and the message names
		// the newly chosen block, dirt.
		world.use(player, dirt, Direction.UP);
		player.m_20260_(false);
		assertEquals(Blocks.f_50493_.m_49954_(), lastMessage());
		BlockPos obsidian = set(world.at(2, 0, 1), Blocks.f_50080_);
		world.use(player, obsidian, Direction.UP);
		// Obsidian is outside the palette, so it stays unchanged and no energy is taken; the
		// module stays at 70.
		assertTrue(world.level.m_8055_(obsidian).m_60713_(Blocks.f_50080_));
		assertEquals(70, StackEnergy.get(module));
		world.use(player, dirt, Direction.UP);
		// With dirt chosen, the grass placed earlier goes back to dirt.
		assertTrue(world.level.m_8055_(dirt).m_60713_(Blocks.f_50493_));
		world.use(player, set(world.at(3, 0, 1), Blocks.f_50069_), Direction.UP);
		// At 50 a replacement, 120 - 50 - 50 leaves 20, which is short of another replacement, so
		// the stone stays and energy.noEnergy is sent.
		assertEquals(Component.m_237115_("energy.noEnergy"), lastMessage());
		assertTrue(world.level.m_8055_(world.at(3, 0, 1)).m_60713_(Blocks.f_50069_));
	}

	@Test
	void warpModuleBindsToAStableBlockAndTeleportsThere() {
		ItemStack module = hold("warpmodule", 5000);
		world.use(player);
		// While unbound, a use only reports calc.noPosition.
		assertEquals(Component.m_237115_("calc.noPosition"), lastMessage());
		BlockPos anchor = world.place("purifiedobsidian", world.at(5, 0, 5));
		player.m_20260_(true);
		// Sneak-use on purified obsidian binds the module to that block.
		world.use(player, anchor, Direction.UP);
		player.m_20260_(false);
		assertEquals(Component.m_237115_("calc.position"), lastMessage());
		world.use(player);
		assertEquals(Component.m_237115_("calc.teleported"), lastMessage());
		// The player arrives on top of the anchor's centre: x + 0.5, y + 1, z + 0.5.
		assertEquals(new Vec3(anchor.m_123341_() + 0.5, anchor.m_123342_() + 1, anchor.m_123343_() + 0.5), player.m_20182_());
		// A warp costs 1 000, taking 5 000 to 4 000.
		assertEquals(4000, StackEnergy.get(module));
		// After a warp the stack's "Tele" boolean is set.
		assertTrue(module.m_41783_().m_128471_("Tele"));
	}

	@Test
	void jumpModuleJumpsOntoTheBlockLookedAtThenCoolsDown() {
		ItemStack module = hold("jumpmodule", 5000);
		// The target sits one block below origin height and 20 blocks south, so a slight downward
		// look reaches it.
		BlockPos target = set(world.at(0, -1, 20), Blocks.f_50069_);
		// Facing south (yaw 0) and down 5 degrees from eye height, the look meets the stone's north face.
		player.m_146922_(0);
		player.m_146926_(5);
		world.tick(51);
		world.use(player);
		// The player lands on the target's top centre, and the jump costs 1 000.
		assertEquals(new Vec3(target.m_123341_() + 0.5, target.m_123342_() + 1, target.m_123343_() + 0.5), player.m_20182_());
		assertEquals(4000, StackEnergy.get(module));
		world.use(player);
		// Straight after a jump, a second use reports the cooldown and costs nothing.
		assertEquals(Component.m_237110_("calc.cooldown", 0L), lastMessage());
		assertEquals(4000, StackEnergy.get(module));
	}
}
