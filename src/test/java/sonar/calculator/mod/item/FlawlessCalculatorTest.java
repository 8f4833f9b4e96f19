/*
 * Runs a flawless calculator through its module selector and through its modules' actions in a
 * TestWorld. The constructor puts the calculator in the player's selected slot and charges it, so
 * every test starts at 100 000 energy. select opens the selector by sneak-use and presses a slot's
 * button, after which a plain use runs the chosen module. Energy drops are read from the stack
 * after each use, and thrown keeps only projectiles whose owner is this player.
 */
package sonar.calculator.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;
import sonar.calculator.mod.item.entity.CalculatorProjectile;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.item.modules.ModuleMenu;

/** The flawless calculator, its module selector and the actions of its modules. */
class FlawlessCalculatorTest {
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();
	private final ItemStack calculator = CalculatorContent.stack("flawlesscalculator", 1);

	FlawlessCalculatorTest() {
		player.m_150109_().m_6836_(player.m_150109_().f_35977_, calculator);
		// The default layout has an Energy Module in slot 4; its capability takes a tenth of its storage a call.
		calculator.getCapability(ForgeCapabilities.ENERGY).orElseThrow(IllegalStateException::new).receiveEnergy(100_000, false);
	}

	/** Picks a module as a player does: sneak-use opens the selector, its button selects. */
	private void select(int slot) {
		player.m_20260_(true);
		// Sneaking is on only around this use, so later plain uses in the test run the selected
		// module instead of reopening the selector.
		world.use(player);
		player.m_20260_(false);
		ModuleMenu menu = (ModuleMenu) player.f_36096_;
		// The button id is the module slot, and a true result means the selection was accepted.
		assertTrue(menu.m_6366_(player, slot));
		// After the button press the player's open menu is back to their own inventory menu, so
		// the selector has closed.
		assertSame(player.f_36095_, player.f_36096_);
	}

	/** The projectiles of a type that this player threw. */
	private <T extends Projectile> List<T> thrown(Class<T> type) {
		// Filters on the owner as well as the type, so projectiles from other sources are not
		// counted.
		return world.level.entities().stream().filter(type::isInstance).map(type::cast).filter(projectile -> projectile.m_19749_() == player).toList();
	}

	@Test
	void selectorPicksTheModuleThatUseThenRuns() {
		// Slot 3 holds the storage module, so the next use opens the portable menu in storage
		// mode.
		select(3);
		world.use(player);
		assertEquals("storage", ((PortableMenu) player.f_36096_).getMode());
		player.m_6915_();
		select(4);
		world.use(player);
		// The energy module in slot 4 reports the 100 000 that the constructor charged.
		assertEquals(Component.m_237110_("calc.energyModule", 100_000L), player.messages().get(player.messages().size() - 1));
	}

	@Test
	void grenadeAndEnderModulesThrowForTheirEnergy() {
		// Slots 5 and 6 each receive a module item, and both installs must succeed before either
		// can be selected.
		assertTrue(ModuleItems.installModule(calculator, 5, CalculatorContent.stack("grenade", 1)));
		assertTrue(ModuleItems.installModule(calculator, 6, new ItemStack(Items.f_42584_)));
		select(5);
		world.use(player);
		assertEquals(1, thrown(CalculatorProjectile.class).size());
		// The grenade costs 5 000, taking the calculator from 100 000 to 95 000.
		assertEquals(95_000, StackEnergy.get(calculator));
		select(6);
		world.use(player);
		ThrownEnderpearl pearl = thrown(ThrownEnderpearl.class).get(0);
		assertTrue(pearl.m_20184_().m_82553_() > 1, "the pearl is thrown, not dropped");
		// The ender module costs 1 000 more, taking 95 000 to 94 000.
		assertEquals(94_000, StackEnergy.get(calculator));
	}

	@Test
	void disabledGrenadesAreRefusedWithAMessage() {
		ModuleItems.installModule(calculator, 5, CalculatorContent.stack("grenade", 1));
		select(5);
		// Grenades are disabled only after selection, so the flag is met by the use alone; the
		// flag is static and is reset in finally for other tests.
		CalculatorConfig.enableGrenades = false;
		try {
			world.use(player);
		} finally {
			CalculatorConfig.enableGrenades = true;
		}
		assertEquals(Component.m_237115_("calc.ban"), player.messages().get(player.messages().size() - 1));
		assertTrue(thrown(CalculatorProjectile.class).isEmpty());
		// A refused throw takes no energy.
		assertEquals(100_000, StackEnergy.get(calculator));
	}
}
