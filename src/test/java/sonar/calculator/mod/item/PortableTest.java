/*
 * Exercises portable calculators used in the air: opening their menu, crafting from the output
 * slot for energy, shift-click rules, the energy requirement, the energy module and the info
 * calculator. Each test puts a stack in the selected slot with hold, uses it through TestWorld and
 * then reads the player's open menu. click imitates a player's pickup click by setting the carried
 * stack first. The inputs stay with the calculator, so closing the menu and using the calculator
 * again shows what a craft left behind.
 */
package sonar.calculator.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.item.modules.ModuleMenu;

/** Portable calculators used in the air, their menu, item energy and the info calculator. */
class PortableTest {
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();

	private ItemStack hold(String id) {
		ItemStack stack = CalculatorContent.stack(id, 1);
		player.m_150109_().m_6836_(player.m_150109_().f_35977_, stack);
		return stack;
	}

	private Component lastMessage() {
		return player.messages().get(player.messages().size() - 1);
	}

	/** Places a stack into a menu slot with the cursor, as a player's click does. */
	private static void click(PortableMenu menu, ServerPlayer player, int slot, ItemStack carried) {
		// The carried stack must be set before the click, and the click then places it into the
		// slot.
		menu.m_142503_(carried);
		menu.m_150399_(slot, 0, ClickType.PICKUP, player);
	}

	@Test
	void calculatorOpensCraftsFromItsOutputForEnergyAndKeepsItsInputs() {
		ItemStack calculator = hold("calculator");
		// Charges the calculator with 100 energy.
		StackEnergy.receive(calculator, 100, 1000, false);
		assertEquals(InteractionResult.CONSUME, world.use(player));
		PortableMenu menu = (PortableMenu) player.f_36096_;
		click(menu, player, 0, new ItemStack(Items.f_42417_, 3));
		click(menu, player, 1, new ItemStack(Items.f_42451_, 3));
		// Once both inputs are in, slot 2 previews enriched gold.
		assertTrue(menu.m_38853_(2).m_7993_().m_150930_(CalculatorContent.item("enrichedgold")));
		menu.m_150399_(2, 0, ClickType.PICKUP, player);
		// One pickup from the output gives four enriched gold and takes the calculator from 100
		// energy to 96.
		assertTrue(menu.m_142621_().m_150930_(CalculatorContent.item("enrichedgold")) && menu.m_142621_().m_41613_() == 4);
		assertEquals(96, StackEnergy.get(calculator));

		// After the menu closes, a new use reopens it with the inputs read back: 3 of each less
		// one craft leaves 2 of each.
		player.m_6915_();
		world.use(player);
		PortableMenu reopened = (PortableMenu) player.f_36096_;
		assertEquals(2, reopened.m_38853_(0).m_7993_().m_41613_());
		assertEquals(2, reopened.m_38853_(1).m_7993_().m_41613_());
	}

	@Test
	void shiftClickOfThePreviewedItemNeverMergesIntoTheOutput() {
		ItemStack calculator = hold("calculator");
		StackEnergy.receive(calculator, 100, 1000, false);
		world.use(player);
		PortableMenu menu = (PortableMenu) player.f_36096_;
		click(menu, player, 0, new ItemStack(Items.f_42417_));
		click(menu, player, 1, new ItemStack(Items.f_42451_));
		ItemStack gold = CalculatorContent.stack("enrichedgold", 4);
		// A matching stack of four enriched gold sits in the player inventory so that a merge
		// could happen.
		player.m_150109_().m_6836_(9, gold);
		// Player inventory slot 9 is the first slot after the menu's three.
		menu.m_7648_(player, 3);
		// The same object with a count of 4 means nothing moved out of it, and the output still
		// shows 4, so the preview slot took no merge.
		assertSame(gold, player.m_150109_().m_8020_(9));
		assertEquals(4, gold.m_41613_());
		assertEquals(4, menu.m_38853_(2).m_7993_().m_41613_());
	}

	@Test
	void withoutEnergyTheMenuStaysClosedAndThePlayerIsTold() {
		hold("scientificcalculator");
		// The scientific calculator is held uncharged, so the use fails with energy.required and
		// the open menu stays the player's own.
		assertEquals(InteractionResult.FAIL, world.use(player));
		assertSame(player.f_36095_, player.f_36096_);
		assertEquals(Component.m_237115_("energy.required"), lastMessage());
	}

	@Test
	void energyModuleTakesEnergyThroughItsCapabilityAndReportsIt() {
		ItemStack module = hold("energymodule");
		// Offered 250 000, the capability accepts only 100 000.
		assertEquals(100_000, module.getCapability(ForgeCapabilities.ENERGY).orElseThrow(IllegalStateException::new).receiveEnergy(250_000, false));
		world.use(player);
		// A use reports the stored amount in the calc.energyModule message.
		assertEquals(Component.m_237110_("calc.energyModule", 100_000), lastMessage());
	}

	@Test
	void infoCalculatorOpensTheInfoBrowserWhichSelectsNothing() {
		hold("infocalculator");
		assertEquals(InteractionResult.CONSUME, world.use(player));
		ModuleMenu menu = (ModuleMenu) player.f_36096_;
		assertTrue(menu.isInfo());
		// The info browser selects nothing: button 0 returns false and the menu stays open.
		assertFalse(menu.m_6366_(player, 0));
		assertSame(menu, player.f_36096_);
	}
}
