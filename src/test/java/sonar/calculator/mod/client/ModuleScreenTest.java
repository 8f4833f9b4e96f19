package sonar.calculator.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sonar.calculator.mod.client.ClientTesting.click;
import static sonar.calculator.mod.client.ClientTesting.render;
import static sonar.calculator.mod.client.ClientTesting.texts;
import static sonar.calculator.mod.client.ClientTesting.widgets;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import standin.Host;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.client.screen.ModuleScreen;
import sonar.calculator.mod.item.modules.FlawlessCalculatorItem;
import sonar.calculator.mod.item.modules.ModuleMenu;
import sonar.calculator.mod.machine.MachineBlockEntity;

/** ModuleScreen as the flawless calculator's module selector and as the info calculator's browser. */
class ModuleScreenTest {
	private static final Host HOST = Host.startClient();
	private static final ServerPlayer PLAYER = HOST.player("Dev");

	/** Uses the item in the main hand through the server player's game mode; the client opens the screen. */
	private static Screen use(String item, boolean sneaking) {
		PLAYER.m_21008_(InteractionHand.MAIN_HAND, CalculatorContent.stack(item, 1));
		PLAYER.m_20260_(sneaking);
		PLAYER.f_8941_.m_6261_(PLAYER, PLAYER.m_9236_(), PLAYER.m_21205_(), InteractionHand.MAIN_HAND);
		PLAYER.m_20260_(false);
		return assertInstanceOf(ModuleScreen.class, Minecraft.m_91087_().f_91080_);
	}

	/** Clicks list row i (of 7) of the panel, found as the first blit after the background. */
	private static void clickRow(Screen screen, int row) {
		GuiGraphics.Blit panel = render(screen, 0, 0).drawn(GuiGraphics.Blit.class).get(0);
		screen.m_6375_(panel.x() + 10, panel.y() + 35 + row * 18, 0);
	}

	private static List<String> icons(GuiGraphics g) {
		return g.drawn(GuiGraphics.Item.class).stream().map(item -> MachineBlockEntity.itemId(item.stack())).toList();
	}

	@Test
	void moduleSelectorClickSelectsTheModuleOnTheServer() {
		Screen screen = use("flawlesscalculator", true);
		GuiGraphics g = render(screen, 0, 0);
		// Names are cut to 92 px: the untranslated "gui.calculator.empty" loses its end.
		assertEquals(List.of("Flawless", "Dynamic", "Crafting", "Storage", "Energy Module", "gui.calculator.", "gui.calculator."), texts(g).subList(1, 8));
		assertEquals(List.of("flawlessassembly", "atomicassembly", "craftingcalculator", "storagemodule", "energymodule"), icons(g));
		clickRow(screen, 1);
		assertEquals(1, ((FlawlessCalculatorItem) PLAYER.m_21205_().m_41720_()).currentSlot(PLAYER.m_21205_()));
	}

	@Test
	void emptyModuleRowDoesNothing() {
		Screen screen = use("flawlesscalculator", true);
		clickRow(screen, 5);
		assertEquals(0, ((FlawlessCalculatorItem) PLAYER.m_21205_().m_41720_()).currentSlot(PLAYER.m_21205_()));
		assertInstanceOf(ModuleMenu.class, PLAYER.f_36096_);
	}

	@Test
	void infoBrowserSearchesFiltersAndPagesThroughEntries() {
		Screen screen = use("infocalculator", false);
		EditBox search = widgets(screen, EditBox.class).get(0);
		search.m_94144_("scientific");
		assertEquals(List.of("scientificcalculator"), icons(render(screen, 0, 0)).subList(0, 1));
		search.m_94144_("");
		// The category buttons follow the search box; the sixth is Energy, shown by the power cube.
		click(screen, widgets(screen, Button.class).get(5));
		GuiGraphics energy = render(screen, 0, 0);
		assertEquals(List.of("powercube", "advancedpowercube"), icons(energy).subList(0, 2));
		clickRow(screen, 0);
		GuiGraphics detail = render(screen, 0, 0);
		// The text (its untranslated key) is one bullet paragraph, wrapped at 158.
		assertTrue(texts(detail).containsAll(List.of("•", "info.calculator.powercube", "1 / 1")));
		// Detail buttons: <<, <, >, >>, then one per related entry.
		click(screen, widgets(screen, Button.class).get(4));
		// The detail view's first icon is its entry's.
		assertEquals("advancedpowercube", icons(render(screen, 0, 0)).get(0));
		screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
		assertEquals("powercube", icons(render(screen, 0, 0)).get(0));
		for (int i = 0; i < 3; i++)
			screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
		assertNull(Minecraft.m_91087_().f_91080_);
		assertSame(PLAYER.f_36095_, PLAYER.f_36096_);
	}
}
