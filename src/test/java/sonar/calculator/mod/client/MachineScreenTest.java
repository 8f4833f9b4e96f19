/*
 * Opens machine screens on the client through a server-side right click. The tests check what the
 * screens draw and that their widgets change the server's block entity or menu: the separator's
 * energy bar and pause button, the power cube's side-mode buttons, the fabrication chamber's
 * recipe list, and the docking station's background, which follows its calculator.
 */
package sonar.calculator.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sonar.calculator.mod.client.ClientTesting.click;
import static sonar.calculator.mod.client.ClientTesting.open;
import static sonar.calculator.mod.client.ClientTesting.place;
import static sonar.calculator.mod.client.ClientTesting.render;
import static sonar.calculator.mod.client.ClientTesting.texts;
import static sonar.calculator.mod.client.ClientTesting.tooltips;
import static sonar.calculator.mod.client.ClientTesting.widgets;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.client.screen.LegacyImageButton;
import sonar.calculator.mod.client.screen.MachineScreen;
import sonar.calculator.mod.client.screen.SideModeButton;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineMenu;

/** MachineScreen opened by right-clicking a machine draws its bars and labels, and its buttons reach the server's menu. */
class MachineScreenTest {
	private static final Host HOST = Host.startClient();
	private static final ServerPlayer PLAYER = HOST.player("Dev");

	@Test
	void separatorDrawsBarsAndLabelsAndPauseReachesTheServer() {
		MachineBlockEntity separator = place(HOST, "stoneseparator", new BlockPos(1, 0, 2));
		// With full energy the bar's width, stored × 78 / capacity, is the full 78 px.
		separator.energy.setEnergy(separator.getEnergyCapacity());
		Screen screen = open(PLAYER, separator.m_58899_());
		assertInstanceOf(MachineScreen.class, screen);
		GuiGraphics g = render(screen, 0, 0);
		// The title is cut to 162 px; the stored energy is centred in the bar.
		assertEquals(List.of("block.calculator.stonesepar", "container.inventory", separator.getEnergyStored() / 100 / 10.0 + " KRF"), texts(g));
		// The bar is a blit from u 176, v 0 of the separator texture, and its width scales with
		// the stored energy.
		assertTrue(g.drawn(GuiGraphics.Blit.class).stream().anyMatch(b -> b.texture().m_135815_().equals("textures/gui/stoneseperator.png") && b.u() == 176 && b.v() == 0 && b.width() == separator.getEnergyStored() * 78 / separator.getEnergyCapacity()));
		LegacyImageButton pause = widgets(screen, LegacyImageButton.class).get(0);
		click(screen, pause);
		// The click reaches the server's block entity, where "paused" becomes 1.
		assertEquals(1, separator.getStateValue("paused"));
		// Hovering the same button now shows the resume key, because the machine is paused.
		assertTrue(tooltips(render(screen, pause.m_252754_() + 1, pause.m_252907_() + 1)).contains("buttons.resume"));
	}

	@Test
	void sideModeButtonsCycleTheCubesFacesOnTheServer() {
		MachineBlockEntity cube = place(HOST, "advancedpowercube", new BlockPos(3, 0, 2));
		// An empty hand would cycle the clicked face instead of opening the menu.
		PLAYER.m_20260_(true);
		Screen screen = open(PLAYER, cube.m_58899_());
		PLAYER.m_20260_(false);
		// The third side-mode button is the north face.
		SideModeButton north = widgets(screen, SideModeButton.class).get(2);
		click(screen, north);
		// After one click, north reads mode 1, which the tooltip names output.
		assertEquals(1, cube.energySideMode(Direction.NORTH));
		assertTrue(tooltips(render(screen, north.m_252754_() + 1, north.m_252907_() + 1)).contains("gui.calculator.side.north: gui.calculator.side.output"));
	}

	@Test
	void fabricationListSelectsTheTargetOnTheServer() {
		MachineBlockEntity chamber = place(HOST, "fabricationchamber", new BlockPos(5, 0, 2));
		Screen screen = open(PLAYER, chamber.m_58899_());
		GuiGraphics before = render(screen, 0, 0);
		// The recipe row shows its output cut to 64 px.
		assertTrue(texts(before).containsAll(List.of("item.calcu", "gui.calculator.noRecipe")));
		// The panel is the grey fill after the screen's background.
		GuiGraphics.Fill panel = before.drawn(GuiGraphics.Fill.class).get(1);
		// Clicking 10 px in from the panel's corner selects calculatorassembly as the target in
		// the server's menu.
		screen.m_6375_(panel.x1() + 10, panel.y1() + 10, 0);
		assertEquals("calculatorassembly", MachineBlockEntity.itemId(((MachineMenu) PLAYER.f_36096_).getFabricationTarget()));
		GuiGraphics after = render(screen, 0, 0);
		// The selected row is marked by a fill of this colour.
		assertTrue(after.drawn(GuiGraphics.Fill.class).stream().anyMatch(f -> f.colour() == 0xFF78A878), "selected row");
		// The required grid, then the target slot as the server synced it.
		assertEquals(List.of("circuitboard x2", "circuitboard_1 x1", "calculatorassembly x1"), after.drawn(GuiGraphics.Item.class).stream().filter(GuiGraphics.Item::decorations)
				.map(i -> MachineBlockEntity.itemId(i.stack()) + " x" + i.stack().m_41613_()).toList());
	}

	@Test
	void dockingStationArtFollowsItsCalculator() {
		MachineBlockEntity station = place(HOST, "dockingstation", new BlockPos(7, 0, 2));
		station.getInventory().setStackInSlot(6, CalculatorContent.stack("atomiccalculator", 1));
		Screen screen = open(PLAYER, station.m_58899_());
		// The first blit is the background, chosen from the type of the docked calculator.
		assertEquals("textures/gui/dockingstation/atomic.png", render(screen, 0, 0).drawn(GuiGraphics.Blit.class).get(0).texture().m_135815_());
		station.getInventory().setStackInSlot(6, CalculatorContent.stack("calculator", 1));
		// One tick is enough for the swapped calculator to reach the open screen and change its
		// background.
		HOST.tick(1);
		assertEquals("textures/gui/dockingstation/calculator.png", render(screen, 0, 0).drawn(GuiGraphics.Blit.class).get(0).texture().m_135815_());
	}
}
