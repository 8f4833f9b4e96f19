/*
 * Checks the mod's JEI plugin as the host's client runs it. The first test covers category order,
 * recipe counts, catalysts and the slot layout of two recipes; the second covers the plugin with
 * no client level. HostJei collects what the plugin registers, and show builds one recipe's layout
 * from a category index and a recipe index. Both indices therefore depend on the registration
 * order asserted first. The second test clears the client level and captures standard error around
 * a fresh plugin run, then restores both.
 */
package sonar.calculator.mod.integration.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import standin.Host;
import standin.HostJei;

import sonar.calculator.mod.recipe.MachineRecipe;

/** Started as a client, the host runs the mod's JEI plugin on its own recipe data. */
class JeiPluginTest {
	private static final Host HOST = Host.startClient();

	private static String ids(List<ItemStack> stacks) {
		// Renders each stack as "count item", the form that every catalyst and slot assertion
		// compares against.
		return stacks.stream().map(stack -> stack.m_41613_() + " " + stack.m_41720_()).collect(Collectors.joining(", "));
	}

	@Test
	void categoriesRecipesCatalystsAndLayout() {
		HostJei jei = HOST.client().jei();
		// Order matters: categories are listed in registration order, which fixes the indices used
		// with show below, 3 for extraction and 15 for analysing.
		assertEquals("processing=28, restoration=14, reassembly=14, extraction=2, precision=1, stone=6, algorithm=1, calculator=1, scientific=1, atomic=1, flawless=1, health=1, conductor_mast=1, fabrication=1, harvest=2, analysing=6, starch=1, redstone=1, glowstone=1",
				jei.categories().stream().map(category -> category.getRecipeType().getUid().m_135815_() + "=" + jei.recipes().get(category.getRecipeType()).size()).collect(Collectors.joining(", ")));
		assertEquals("Extraction Chamber", jei.categories().get(3).getTitle().getString());
		// Catalysts are compared in the order registered for each recipe type.
		assertEquals("1 dynamiccalculator, 1 dockingstation, 1 calculator, 1 flawlesscalculator", ids(jei.catalysts().get(JeiRecipeTypes.CALCULATOR)));
		assertEquals("1 reinforcedfurnace", ids(jei.catalysts().get(RecipeTypes.SMELTING)));
		assertEquals("1 craftingcalculator, 1 flawlesscalculator", ids(jei.catalysts().get(RecipeTypes.CRAFTING)));

		// Extraction of cobblestone: one input, the plain output and the chance output with its variants.
		HostJei.Layout layout = show(jei, 3, 0);
		assertEquals(3, layout.slots.size());
		// Slot 1, the plain output, is not checked here.
		HostJei.Slot input = layout.slots.get(0), chance = layout.slots.get(2);
		assertEquals(List.of(RecipeIngredientRole.INPUT, 0, 0, "1 cobblestone"), List.of(input.role, input.x, input.y, ids(input.stacks)));
		assertEquals(List.of(RecipeIngredientRole.OUTPUT, 82, 0, "1 circuitdamaged"), List.of(chance.role, chance.x, chance.y, ids(chance.stacks)));
		List<String> tooltip = chance.tooltip();
		// 1 in 9 is 0.1111, shown as 11.11%.
		assertEquals(List.of("item.calculator.circuitdamaged", "Chance: 1/9 (11.11%)"), tooltip.subList(0, 2));
		assertEquals("Randomised output: one of 14 variants", tooltip.get(tooltip.size() - 1));
		// The arrow runs 200 ticks and sits at x 24, y 1.
		assertEquals(List.of(200, 24, 1), List.of(layout.arrows.get(0).ticks, layout.arrows.get(0).x, layout.arrows.get(0).y));

		// An analysing recipe: the circuit position and value from its input values, on the output and drawn below.
		layout = show(jei, 15, 0);
		assertEquals(List.of("item.minecraft.iron_ingot", "Circuit slot: 1", "Required circuit value: 1"), layout.slots.get(0).tooltip());
		// The drawn second line is cut to "Required circuit v", shorter than the tooltip line, and
		// the two lines sit 10 pixels apart in colour 0x404040.
		assertEquals(List.of(new GuiGraphics.Text("Circuit slot: 1", 0, 30, 0x404040), new GuiGraphics.Text("Required circuit v", 0, 40, 0x404040)), layout.graphics.drawn(GuiGraphics.Text.class));
		// The analysing layout has no progress arrow.
		assertTrue(layout.arrows.isEmpty());
	}

	@SuppressWarnings("unchecked")
	private static HostJei.Layout show(HostJei jei, int category, int recipe) {
		// Unchecked cast: each category reached through show is taken to handle MachineRecipe.
		IRecipeCategory<MachineRecipe> shown = (IRecipeCategory<MachineRecipe>) jei.categories().get(category);
		return HostJei.show(shown, (MachineRecipe) jei.recipes().get(shown.getRecipeType()).get(recipe));
	}

	@Test
	void withoutClientLevelNothingIsRegisteredAndAWarningIsLogged() {
		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		HostJei jei;
		// With no client level the plugin has no recipe manager to read, so it must log a warning
		// and register nothing.
		minecraft.f_91073_ = null;
		System.setErr(new PrintStream(log, true));
		// The finally restores the level and System.err even if run throws, which leaves the
		// shared client host as it was for other tests.
		try {
			jei = HostJei.run(HOST.modClasses());
		} finally {
			minecraft.f_91073_ = level;
			System.setErr(err);
		}
		assertTrue(jei.categories().isEmpty());
		assertTrue(jei.recipes().isEmpty());
		// log::toString builds the captured output only when the assertion fails.
		assertTrue(log.toString().contains("WARN sonar.calculator.mod.integration.jei.CalculatorJeiPlugin - Calculator JEI: no client recipe manager available"), log::toString);
	}
}
